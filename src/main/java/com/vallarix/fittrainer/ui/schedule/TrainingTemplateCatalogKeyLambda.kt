/*
 * Turns a per-template key function into the index-based key lookup a lazy list calls, so each
 * row's key comes from its template.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlin.jvm.internal.Lambda

internal class TrainingTemplateCatalogKeyLambda(
    private val key: Function1<WorkoutPlanEntity, Any>,
    private val items: List<WorkoutPlanEntity>,
) : Lambda<Any>(1), (Int) -> Any {
  public override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
