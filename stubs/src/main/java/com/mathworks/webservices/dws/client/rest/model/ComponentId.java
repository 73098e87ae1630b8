// Stand-in for the download service's client library: names a component and the releases it
// updates from and to.
package com.mathworks.webservices.dws.client.rest.model;

public class ComponentId {

    private String name;
    private String version;
    private String currentUpdateRelease;
    private String targetUpdateRelease;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setCurrentUpdateRelease(final String currentUpdateRelease) {
        this.currentUpdateRelease = currentUpdateRelease;
    }

    public void setTargetUpdateRelease(final String targetUpdateRelease) {
        this.targetUpdateRelease = targetUpdateRelease;
    }
}
