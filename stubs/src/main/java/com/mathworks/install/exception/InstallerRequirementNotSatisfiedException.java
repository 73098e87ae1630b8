// Stand-in for the installer host: a requirement the machine does not meet, with its level, title
// and message.
package com.mathworks.install.exception;

public class InstallerRequirementNotSatisfiedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ExceptionLevel level;
    private final String title;

    public InstallerRequirementNotSatisfiedException(final ExceptionLevel level, final String title, final String message) {
        super(message);
        this.level = level;
        this.title = title;
    }

    public ExceptionLevel getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }
}
