// Stand-in for the web-service client library: a failure on the client side of a service call.
package com.mathworks.webservices.client.core;

public class MathWorksClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MathWorksClientException(final String message) {
        super(message);
    }
}
