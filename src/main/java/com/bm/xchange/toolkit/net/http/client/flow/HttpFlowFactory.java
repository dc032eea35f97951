package com.bm.xchange.toolkit.net.http.client.flow;

import java.io.InputStream;
import java.net.http.HttpResponse;

/**
 * Makes the handlers of HTTP response bodies.
 */
public class HttpFlowFactory {

    public HttpResponse.BodyHandler<InputStream> responseOfInputStream() {
        // The body comes as a stream for the caller to read.
        return HttpResponse.BodyHandlers.ofInputStream();
    }
}
