/*
 * Pings the activation service with the client string and records the outcome in one shared
 * ActivationPingResponse instead of throwing. callService fills in its flags and returns that
 * object, getResults returns the same object, and apply does nothing with it.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

/**
 * Immediately returns the result of a ping call to Activation Service; never throws or shows any
 * dialogs.
 */
public class ActivationPingCallable extends AbstractWebserviceCallable<ActivationPingResponse, ActivationPingResponse> {

    private ActivationServiceProxy activationServiceProxy;
    private String clientString;
    private ActivationPingResponse activationPingResponse;
    private Boolean activatable;
    /**
     * Compared case-insensitively with the whole exception message; only an exact match counts as
     * a proxy error.
     */
    private static final String PROXY_ERROR_MESSAGE = "Transport error: 407 Error: Proxy Authentication Required";

    /**
     * Constructor
     * 
     * @param activationServiceProxy - fully initialized activation service client
     */
    public ActivationPingCallable(ActivationServiceProxy activationServiceProxy, String clientString, ExceptionHandler exceptionHandler) {
        super(activationServiceProxy, exceptionHandler);
        this.activationServiceProxy = activationServiceProxy;
        this.clientString = clientString;
        activatable = false;
        // This single instance is changed by every callService call and never replaced, so flags
        // set by an earlier call carry over to later ones.
        activationPingResponse = new ActivationPingResponse();
    }
    

    /**
     * @param activationPingResponse as ActivationPingResponse
     */
    @Override
    protected void apply(ActivationPingResponse activationPingResponse) {

        // Nothing to apply.

    }

    /**
     * @return Activation Ping Response
     */
    @Override
    protected ActivationPingResponse callService() {

        // Any Exception is caught, so a failed ping never propagates; reachable is set true only
        // when ping returns without throwing.
        try {
            activationServiceProxy.ping(clientString);
            activationPingResponse.setActivationServiceReachable(true);
        } catch (Exception exception) {

            final String exceptionMessage = exception.getMessage();
            // The null check covers exceptions without a message; any failure other than the proxy
            // text leaves both flags unchanged.
            if (exceptionMessage != null && exceptionMessage.equalsIgnoreCase(PROXY_ERROR_MESSAGE)) {
                activationPingResponse.setActivationServiceReachable(false);
                activationPingResponse.setProxyError(true);
            }

        }

        return activationPingResponse;
    }

    /**
     * @return Activation Ping Response
     */
    @Override
    public ActivationPingResponse getResults() {
        return activationPingResponse;
    }

}
