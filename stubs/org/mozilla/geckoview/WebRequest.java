/*
 * Stand-in for GeckoView's WebRequest (org.mozilla.geckoview): the engine is served by no
 * registry here, so this plain version carries the address of a request.
 */
package org.mozilla.geckoview;

public class WebRequest {
    public final String uri;

    public WebRequest(String uri) {
        this.uri = uri;
    }

    public static class Builder {
        private final String mUri;

        public Builder(String uri) {
            mUri = uri;
        }

        public WebRequest build() {
            return new WebRequest(mUri);
        }
    }
}
