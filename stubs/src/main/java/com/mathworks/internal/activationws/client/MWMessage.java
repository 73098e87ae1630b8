// Stand-in for the activation service's client library: a message in a response, plain data.
package com.mathworks.internal.activationws.client;

public class MWMessage {

    private final int severity;
    private final int code;
    private final String description;

    public MWMessage(final int severity, final int code, final String description) {
        this.severity = severity;
        this.code = code;
        this.description = description;
    }

    public int getSeverity() {
        return severity;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
