// Stand-in for the activation service's client library: the answer to a can-activate call, plain data.
package com.mathworks.internal.activationws.client;

public class MWACanActivateResponse {

    private final int result;
    private final ArrayOfMWMessage messages;
    private final boolean activatable;

    public MWACanActivateResponse(final int result, final ArrayOfMWMessage messages, final boolean activatable) {
        this.result = result;
        this.messages = messages;
        this.activatable = activatable;
    }

    public int getResult() {
        return result;
    }

    public ArrayOfMWMessage getMessages() {
        return messages;
    }

    public boolean getActivatable() {
        return activatable;
    }
}
