/*
 * Key function that ignores its item and always returns null.
 */
package com.vallarix.fittrainer.ui.workouts

internal object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
