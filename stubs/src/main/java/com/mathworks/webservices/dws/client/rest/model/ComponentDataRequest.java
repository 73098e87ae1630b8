// Stand-in for the download service's client library: asks for the components of a release.
package com.mathworks.webservices.dws.client.rest.model;

public class ComponentDataRequest {

    private String release;
    private ComponentIds componentIds;

    public void setRelease(final String release) {
        this.release = release;
    }

    public ComponentIds getComponentIds() {
        return componentIds;
    }

    public void setComponentIds(final ComponentIds componentIds) {
        this.componentIds = componentIds;
    }
}
