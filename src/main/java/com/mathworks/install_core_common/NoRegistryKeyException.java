package com.mathworks.install_core_common;

/**
 * Thrown when the registry holds no value for the application's location.
 */
public class NoRegistryKeyException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
