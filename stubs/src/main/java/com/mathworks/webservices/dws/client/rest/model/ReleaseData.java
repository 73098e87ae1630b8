// Stand-in for the download service's client library: a release and the URL of its archive.
package com.mathworks.webservices.dws.client.rest.model;

public class ReleaseData {

    private final String releaseId;
    private final String url;

    public ReleaseData(final String releaseId, final String url) {
        this.releaseId = releaseId;
        this.url = url;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public String getUrl() {
        return url;
    }
}
