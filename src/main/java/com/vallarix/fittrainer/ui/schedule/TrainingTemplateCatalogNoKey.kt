/*
 * Ignores whatever item it receives and always yields null.
 */
package com.vallarix.fittrainer.ui.schedule

private object TrainingTemplateCatalogNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
