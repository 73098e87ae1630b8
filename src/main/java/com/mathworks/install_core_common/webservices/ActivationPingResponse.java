/*
 * Holds two flags from an activation ping: whether the service answered and whether the failure
 * matched the proxy authentication error. Both start false and change only through the setters.
 */
package com.mathworks.install_core_common.webservices;

public class ActivationPingResponse {

    private boolean isActivationServiceReachable;
    private boolean isProxyError;

    public boolean isActivationServiceReachable() {
        return isActivationServiceReachable;
    }

    public boolean isProxyError() {
        return isProxyError;
    }

    public void setActivationServiceReachable(boolean isActivationServiceReachable) {
        this.isActivationServiceReachable = isActivationServiceReachable;
    }
    
    public void setProxyError(boolean isProxyError) {
        this.isProxyError = isProxyError;
    }

}
