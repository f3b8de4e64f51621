/*
 * Decides what a tap on a template row does. While any template is selected, the tap toggles that
 * template's selection; otherwise it calls openCard with the template, the group list and every
 * card and screen state holder. Selection mode comes only from a non-empty selectedTemplateIds
 * set, with no separate flag, and the toggle branch repeats the logic of
 * TemplateToggleSelectionAction.
 */
package com.vallarix.fittrainer.ui.workouts

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem

/** Список шаблонов: клик. */
internal class TemplateClickAction(
    private val template: WorkoutPlanListItem,
    private val selectedTemplateIds: MutableState<Set<Long>>,
    private val appContext: Context,
    private val templateGroups: List<WorkoutTemplateGroupEntity>,
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val editingTemplateId: MutableState<Long?>,
    private val cardTitle: MutableState<String>,
    private val cardNotes: MutableState<String>,
    private val cardGroupId: MutableState<Long?>,
    private val showCardGroupPicker: MutableState<Boolean>,
    private val screenMode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Emptiness picks the branch: with ids {4}, a tap on template 7 gives {4, 7}, and a tap on
        // 4 gives an empty set, so later taps open cards again.
        if (selectedTemplateIds.value.isNotEmpty()) {
            // Set minus and plus return new sets, and the result is written back to the state.
            selectedTemplateIds.value = if (template.id in selectedTemplateIds.value) {
                selectedTemplateIds.value - template.id
            } else {
                selectedTemplateIds.value + template.id
            }
        } else {
            // Reached only when nothing is selected; all the card state holders are passed to
            // openCard unchanged.
            openCard(
                template = template,
                appContext = appContext,
                templateGroups = templateGroups,
                draftItems = draftItems,
                editingTemplateId = editingTemplateId,
                cardTitle = cardTitle,
                cardNotes = cardNotes,
                cardGroupId = cardGroupId,
                showCardGroupPicker = showCardGroupPicker,
                screenMode = screenMode,
            )
        }
    }
}
