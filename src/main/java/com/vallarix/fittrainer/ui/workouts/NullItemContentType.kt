package com.vallarix.fittrainer.ui.workouts

internal object NullItemContentType : Function1<Any?, Void?> {
    /**
     * Never reads the item; every call yields null.
     */
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
