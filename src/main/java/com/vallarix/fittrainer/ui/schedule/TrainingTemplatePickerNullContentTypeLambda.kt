/*
 * Returns null for any item, so all rows share one content type.
 */
package com.vallarix.fittrainer.ui.schedule

import kotlin.jvm.internal.Lambda

internal object TrainingTemplatePickerNullContentTypeLambda : Lambda<Void?>(1), (Any?) -> Void? {
  public override operator fun invoke(item: Any?): Void? = null
}
