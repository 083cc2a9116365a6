/*
 * Stand-in for GeckoView's WebResponse (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version carries a response's address, status, headers and body.
 * This stand-in loads no network, so it makes none itself.
 */
package org.mozilla.geckoview;

import java.io.InputStream;
import java.util.Map;

public class WebResponse {
    public final String uri;
    public final int statusCode;
    public final Map<String, String> headers;
    public final InputStream body;

    WebResponse(String uri, int statusCode, Map<String, String> headers, InputStream body) {
        this.uri = uri;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }
}
