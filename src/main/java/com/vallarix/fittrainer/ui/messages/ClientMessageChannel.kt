/*
 * Lists the two messaging apps a client message can be sent through.
 */
package com.vallarix.fittrainer.ui.messages

enum class ClientMessageChannel {
    WHATSAPP,
    TELEGRAM,
}
