// Stand-in for the installer host: how severe a refusal is.
package com.mathworks.install.exception;

public enum ExceptionLevel {
    ERROR,
    SEVERE
}
