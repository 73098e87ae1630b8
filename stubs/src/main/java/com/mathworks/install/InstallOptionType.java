// Stand-in for the installer host: the kinds of install option.
package com.mathworks.install;

public enum InstallOptionType {
    LICENSE_SERVICE,
    CUSTOM
}
