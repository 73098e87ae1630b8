// Stand-in for the download service (DWS), a small working replacement: it answers one component
// for each requested component id, whose URL points at <name>_<version>.enc under the folder that
// the dws.base.location setting names on this machine. An empty security token is refused.
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.dws.client.rest.DWSRestClient;
import com.mathworks.webservices.dws.client.rest.model.Component;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataResponse;
import com.mathworks.webservices.dws.client.rest.model.ComponentId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DWSRestClientProxy extends WebServiceClientProxy implements DWSRestClient {

    public static final String BASE_LOCATION_SETTING = "dws.base.location";

    @Override
    public ComponentDataResponse getComponents(final String locale, final String clientString, final String securityToken,
            final ComponentDataRequest request) {
        if (securityToken == null || securityToken.isEmpty()) {
            throw new MathWorksServiceException("The download service refused an empty security token.");
        }
        final File baseLocation = new File(System.getProperty(BASE_LOCATION_SETTING, "."));
        final List<Component> components = new ArrayList<>();
        if (request.getComponentIds() != null) {
            for (final ComponentId componentId : request.getComponentIds().getComponentId()) {
                final File file = new File(baseLocation, componentId.getName() + "_" + componentId.getVersion() + ".enc");
                components.add(new Component(componentId, file.toURI().toString()));
            }
        }
        return new ComponentDataResponse(components);
    }
}
