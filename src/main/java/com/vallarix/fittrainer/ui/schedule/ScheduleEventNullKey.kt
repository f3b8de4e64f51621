/*
 * Nullable index function that returns null for every index.
 */
package com.vallarix.fittrainer.ui.schedule

private val ScheduleEventNullKey: ((Int) -> Any?)? = { null }
