// Stand-in for the download service's client library: the download service's calls.
package com.mathworks.webservices.dws.client.rest;

import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataResponse;

public interface DWSRestClient {

    ComponentDataResponse getComponents(String locale, String clientString, String securityToken, ComponentDataRequest request);
}
