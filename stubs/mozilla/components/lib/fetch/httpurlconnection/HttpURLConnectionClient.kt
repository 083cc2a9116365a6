/*
 * Stands in for the HTTP client on java.net.HttpURLConnection of Mozilla Android Components
 * (mozilla.components.lib.fetch.httpurlconnection), which no registry here serves. The project
 * only makes one (custom.HttpClientProvider); nothing fetches through it, since the account
 * manager stand-in calls no server.
 */
package mozilla.components.lib.fetch.httpurlconnection

class HttpURLConnectionClient
