/*
 * Row content that shows one exercise's name on a single line, or the fallback label when the name
 * is blank.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import kotlin.text.isBlank

internal class ExerciseNameText(
    private val exercise: ExerciseListItem,
    private val exerciseText: ScheduleExerciseText,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Exercises without a name show the fallback label.
        val name = if (exercise.name.isBlank()) exerciseText.exerciseFallback else exercise.name
        // isBlank also catches names made only of spaces, and maxLines 1 with Ellipsis cuts a long
        // name short instead of wrapping it.
        Text(
            text = name,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
