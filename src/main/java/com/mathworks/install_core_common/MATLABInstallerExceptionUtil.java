package com.mathworks.install_core_common;

/**
 * Builds the exceptions that the web-service callables throw or hand to the exception handler.
 */
public final class MATLABInstallerExceptionUtil {

    private MATLABInstallerExceptionUtil() {
    }

    /**
     * A failure of the web service itself or an error message in its response.
     */
    public static InstallerException getWebServiceException(String title, String message, String logMessage) {
        return new InstallerException(title, message, logMessage);
    }

    /**
     * A response that the application cannot go on with.
     */
    public static InstallerException getApplicationException(String title, String message, String logMessage) {
        return new InstallerException(title, message, logMessage);
    }

    /**
     * A response that refuses what the user entered, such as an activation key.
     */
    public static InstallerException getValidationException(String title, String message, String logMessage) {
        return new InstallerException(title, message, logMessage);
    }
}
