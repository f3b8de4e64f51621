/*
 * Ignores its argument and always returns null, whatever it is given.
 */
package com.vallarix.fittrainer.ui.exercises

private object BasicExerciseNullKey : (Any?) -> Nothing? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") index: Any?): Nothing? = null
}
