/*
 * Adapts a per-template content type function to the index-based form a lazy list calls, looking
 * up the template at each index first.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlin.jvm.internal.Lambda

internal class TrainingTemplateCatalogContentTypeLambda(
    private val contentType: Function1<WorkoutPlanEntity, Any?>,
    private val items: List<WorkoutPlanEntity>,
) : Lambda<Any?>(1), (Int) -> Any? {
  public override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
