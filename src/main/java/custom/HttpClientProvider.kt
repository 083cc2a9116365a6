/*
 * Factory function that supplies a new HttpURLConnection-based fetch client on every invocation.
 */
package custom

import mozilla.components.lib.fetch.httpurlconnection.HttpURLConnectionClient

internal object HttpClientProvider : () -> HttpURLConnectionClient {
    override fun invoke(): HttpURLConnectionClient {
        return HttpURLConnectionClient()
    }
}
