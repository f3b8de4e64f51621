/*
 * Orders elements by their WorkoutPlanEntity title, so every element compared must be a
 * WorkoutPlanEntity.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlin.comparisons.compareValues

public class TemplateTitleComparator<T> : Comparator<T> {
  public override fun compare(a: T, b: T): Int =
    compareValues((a as WorkoutPlanEntity).title, (b as WorkoutPlanEntity).title)
}
