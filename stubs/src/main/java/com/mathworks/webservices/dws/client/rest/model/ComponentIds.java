// Stand-in for the download service's client library: the component ids of a request.
package com.mathworks.webservices.dws.client.rest.model;

import java.util.ArrayList;
import java.util.List;

public class ComponentIds {

    private final List<ComponentId> componentId = new ArrayList<>();

    public List<ComponentId> getComponentId() {
        return componentId;
    }
}
