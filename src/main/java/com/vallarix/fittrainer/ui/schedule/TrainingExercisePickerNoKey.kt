/*
 * A function that ignores its argument and always returns null.
 */
package com.vallarix.fittrainer.ui.schedule

private object TrainingExercisePickerNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
