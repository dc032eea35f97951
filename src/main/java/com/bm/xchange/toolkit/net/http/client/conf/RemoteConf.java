package com.bm.xchange.toolkit.net.http.client.conf;

import java.net.URI;

/**
 * The remote site to connect to.
 */
public class RemoteConf {

    private final URI url;

    public RemoteConf(URI url) {
        // The base that request paths are resolved against, by URI.resolve.
        this.url = url;
    }

    public URI getUrl() {
        return url;
    }
}
