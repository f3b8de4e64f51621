/*
 * Draws one full-width button for each template group in a lazy list, labelled through
 * GroupNameLabel, with a GroupPickedAction for that group as its click handler. The state holders,
 * draft list, view model and context come in through the constructor and are passed on to the
 * action and label, so they work on the same objects as whoever built this item.
 */
package com.vallarix.fittrainer.ui.workouts

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft

internal class TemplateGroupCardItem(
    private val items: List<WorkoutTemplateGroupEntity>,
    private val cardGroupId: MutableState<Long?>,
    private val showCardGroupPicker: MutableState<Boolean>,
    private val cardTitle: MutableState<String>,
    private val cardNotes: MutableState<String>,
    private val editingTemplateId: MutableState<Long?>,
    private val viewModel: WorkoutsViewModel,
    private val draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    private val appContext: Context,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must be in range for items, or the lookup throws.
        val entity = items[index]
        val modifier = Modifier.fillMaxWidth()
        // The remember block only creates the GroupPickedAction object that serves as onClick. It
        // is built on first composition and again only when a key changes.
        Button(
            onClick = remember(
                cardGroupId,
                entity,
                showCardGroupPicker,
                cardTitle,
                cardNotes,
                editingTemplateId,
                viewModel,
            ) {
                GroupPickedAction(
                    group = entity,
                    cardGroupId = cardGroupId,
                    showCardGroupPicker = showCardGroupPicker,
                    draftItems = draftItems,
                    viewModel = viewModel,
                    cardTitle = cardTitle,
                    cardNotes = cardNotes,
                    editingTemplateId = editingTemplateId,
                )
            },
            modifier = modifier,
            content = { GroupNameLabel(entity, appContext)(this) },
        )
    }
}
