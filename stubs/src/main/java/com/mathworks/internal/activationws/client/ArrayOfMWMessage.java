// Stand-in for the activation service's client library: the messages of a response, plain data.
package com.mathworks.internal.activationws.client;

public class ArrayOfMWMessage {

    private final MWMessage[] message;

    public ArrayOfMWMessage(final MWMessage[] message) {
        this.message = message;
    }

    public MWMessage[] getMessage() {
        return message;
    }
}
