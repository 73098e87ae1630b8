// Stand-in for the activation service's client library: the entitlements of a response, plain data.
package com.mathworks.internal.activationws.client;

public class ArrayOfMWAEntitlement {

    private final MWAEntitlement[] entitlement;

    public ArrayOfMWAEntitlement(final MWAEntitlement[] entitlement) {
        this.entitlement = entitlement;
    }

    public MWAEntitlement[] getEntitlement() {
        return entitlement;
    }
}
