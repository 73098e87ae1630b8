// Stand-in for the download service's client library: a product and the version a key is entitled to.
package com.mathworks.webservices.dws.client.rest.model;

public class EntitledProduct {

    private final int bitNumber;
    private final String version;

    public EntitledProduct(final int bitNumber, final String version) {
        this.bitNumber = bitNumber;
        this.version = version;
    }

    public int getBitNumber() {
        return bitNumber;
    }

    public String getVersion() {
        return version;
    }
}
