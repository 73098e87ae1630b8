// Stand-in for the download service's client library: the components that a request gets.
package com.mathworks.webservices.dws.client.rest.model;

import java.util.List;

public class ComponentDataResponse {

    private final List<Component> component;

    public ComponentDataResponse(final List<Component> component) {
        this.component = component;
    }

    public List<Component> getComponent() {
        return component;
    }
}
