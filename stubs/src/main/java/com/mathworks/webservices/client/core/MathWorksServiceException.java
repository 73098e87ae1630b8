// Stand-in for the web-service client library: a service that answered with a refusal.
package com.mathworks.webservices.client.core;

public class MathWorksServiceException extends MathWorksClientException {

    private static final long serialVersionUID = 1L;

    public MathWorksServiceException(final String message) {
        super(message);
    }
}
