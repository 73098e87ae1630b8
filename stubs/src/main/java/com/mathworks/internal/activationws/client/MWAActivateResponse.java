// Stand-in for the activation service's client library: the answer to an activation, plain data.
package com.mathworks.internal.activationws.client;

public class MWAActivateResponse {

    private final int result;
    private final ArrayOfMWMessage messages;
    private final String licenseFileString;

    public MWAActivateResponse(final int result, final ArrayOfMWMessage messages, final String licenseFileString) {
        this.result = result;
        this.messages = messages;
        this.licenseFileString = licenseFileString;
    }

    public int getResult() {
        return result;
    }

    public ArrayOfMWMessage getMessages() {
        return messages;
    }

    public String getLicenseFileString() {
        return licenseFileString;
    }
}
