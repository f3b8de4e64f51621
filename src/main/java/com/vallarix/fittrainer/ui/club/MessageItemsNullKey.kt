package com.vallarix.fittrainer.ui.club

// Item lambda of the admin messages list that yields null for every item.
internal object MessageItemsNullKey : (Any?) -> Any? {
    /**
     * Ignores its argument and returns null for every input, including null.
     */
    override fun invoke(item: Any?): Any? = null
}
