/*
 * A key function that ignores its argument and always returns null.
 */
package com.vallarix.fittrainer.ui.settings

val DefaultItemKey: (Any?) -> Nothing? = { null }
