// Stand-in for the download service's client library: a component and where to download it.
package com.mathworks.webservices.dws.client.rest.model;

public class Component {

    private final ComponentId componentId;
    private final String componentUrl;

    public Component(final ComponentId componentId, final String componentUrl) {
        this.componentId = componentId;
        this.componentUrl = componentUrl;
    }

    public ComponentId getComponentId() {
        return componentId;
    }

    public String getComponentUrl() {
        return componentUrl;
    }
}
