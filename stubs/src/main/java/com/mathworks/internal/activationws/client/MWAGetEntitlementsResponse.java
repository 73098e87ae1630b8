// Stand-in for the activation service's client library: the answer to an entitlement call, plain data.
package com.mathworks.internal.activationws.client;

public class MWAGetEntitlementsResponse {

    private final int result;
    private final ArrayOfMWMessage messages;
    private final ArrayOfMWAEntitlement entitlements;

    public MWAGetEntitlementsResponse(final int result, final ArrayOfMWMessage messages, final ArrayOfMWAEntitlement entitlements) {
        this.result = result;
        this.messages = messages;
        this.entitlements = entitlements;
    }

    public int getResult() {
        return result;
    }

    public ArrayOfMWMessage getMessages() {
        return messages;
    }

    public ArrayOfMWAEntitlement getEntitlements() {
        return entitlements;
    }
}
