package com.vallarix.fittrainer.ui.service

/**
 * Default per-item lambda for the person list: yields null for every item.
 */
object SettingsPersonDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores input, so every item gets the same null result.
     */
    override fun invoke(input: Any?): Nothing? = null
}
