/*
 * Adds a template's id to the selection set, or removes it if it is already there.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

/** Список шаблонов: toggle выбора. */
internal class TemplateToggleSelectionAction(
    private val template: WorkoutPlanListItem,
    private val selectedTemplateIds: MutableState<Set<Long>>,
) : () -> Unit {
    override fun invoke() {
        // A new set is built each time: {3} becomes {3, 9} for template 9, or {} for template 3.
        // An empty result is still written.
        selectedTemplateIds.value = if (template.id in selectedTemplateIds.value) {
            selectedTemplateIds.value - template.id
        } else {
            selectedTemplateIds.value + template.id
        }
    }
}
