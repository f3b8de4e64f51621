/*
 * Adapts a per-item contentType function into an index-based lookup over items.
 */
package com.vallarix.fittrainer.ui.service

class SettingsPersonContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
