package com.vallarix.fittrainer.data.club

/**
 * A failed Club API call: the HTTP status code and a message ready to show.
 */
class SkyCatsFitApiException(
    code: Int,
    message: String
) : Exception(message) {
    val httpCode: Int = code
}
