/*
 * Creates URLConnection objects from URL strings through java.net.URL.
 */
package io.appmetrica.analytics.network.impl

import java.net.URL
import java.net.URLConnection

class UrlConnector {

    // Opens (but does not connect) the connection for the url; a malformed url throws here.
    fun openUrl(url: String): URLConnection = URL(url).openConnection()
}
