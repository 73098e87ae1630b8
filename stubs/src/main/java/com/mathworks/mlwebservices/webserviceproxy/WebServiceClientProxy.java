// Stand-in for the installer host: a web-service client. The stand-in services run on this
// machine, so there are no proxies to configure.
package com.mathworks.mlwebservices.webserviceproxy;

public abstract class WebServiceClientProxy {

    public void configureProxies() {
        // No proxy lies between this machine and the stand-in services.
    }
}
