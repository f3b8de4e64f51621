package com.vallarix.fittrainer.ui.clients

/** Default content type for client section items: always null. */
object ClientSectionItemsDefault : (Any?) -> Nothing? {
    /**
     * Ignores the key, so every item gets the same null content type.
     */
    override fun invoke(key: Any?): Nothing? = null
}
