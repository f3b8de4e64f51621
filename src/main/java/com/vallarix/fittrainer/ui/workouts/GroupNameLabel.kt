/*
 * Composable row content that renders a template group's label as Text, built by
 * getTemplateGroupDisplayName from the stored name and the app context.
 */
package com.vallarix.fittrainer.ui.workouts

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity

/** Пикер групп: label группы. */
internal class GroupNameLabel(
    private val group: WorkoutTemplateGroupEntity,
    private val appContext: Context,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The RowScope parameter is not used; only group.name and appContext feed the label.
        Text(getTemplateGroupDisplayName(group.name, appContext))
    }
}
