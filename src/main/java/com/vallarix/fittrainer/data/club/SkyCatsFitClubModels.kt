/*
 * Derives the club app-connect URL from a login URL by keeping only its scheme, host and port and
 * swapping in a fixed path, while blank, hostless or unparseable input yields the fixed default.
 */
package com.vallarix.fittrainer.data.club

import java.net.URI

private const val DEFAULT_SKYCATSFIT_CLUB_LOGIN_URL = "https://app-host.example/club/login"

private const val DEFAULT_SKYCATSFIT_CLUB_APP_CONNECT_URL = "https://app-host.example/club/app-connect"

internal fun deriveSkyCatsFitClubAppConnectUrl(clubLoginUrl: String): String {
    val raw = clubLoginUrl.trim()
    if (raw.isBlank()) return DEFAULT_SKYCATSFIT_CLUB_APP_CONNECT_URL

    return runCatching {
        val uri = URI(raw)
        val scheme = uri.scheme?.ifBlank { "https" } ?: "https"
        val host = uri.host.orEmpty()
        // Input without a scheme, such as a bare host name, parses as a path, so the host is empty
        // and the default is returned.
        if (host.isBlank()) return@runCatching DEFAULT_SKYCATSFIT_CLUB_APP_CONNECT_URL
        // URI reports -1 when no port is given, so a port is appended only when one is explicit.
        val port = if (uri.port > 0) ":${uri.port}" else ""
        "$scheme://$host$port/club/app-connect"
    }.getOrDefault(DEFAULT_SKYCATSFIT_CLUB_APP_CONNECT_URL)
}
