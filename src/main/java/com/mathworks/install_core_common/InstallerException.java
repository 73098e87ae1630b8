package com.mathworks.install_core_common;

/**
 * A failure to show the user under a title, with a separate message for the log.
 */
public class InstallerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String logMessage;

    public InstallerException(String title, String message, String logMessage) {
        super(message);
        this.title = title;
        this.logMessage = logMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
