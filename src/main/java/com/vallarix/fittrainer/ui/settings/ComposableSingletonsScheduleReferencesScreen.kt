/*
 * Holds composable lambdas, each showing one Text with a string from resources. Because they are
 * vals of one object, each lambda is created once and the same instance is reused wherever that
 * label, placeholder or button body is passed.
 */
package com.vallarix.fittrainer.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

// Shared composable lambdas used by the schedule references screen.
internal object ComposableSingletonsScheduleReferencesScreenKt {
  /**
   * The text is looked up with stringResource during composition, so it follows the current locale
   * and configuration.
   */
  val searchLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.search))
  }

  val searchPlaceholder: @Composable () -> Unit = {
    Text(stringResource(R.string.locations_search_placeholder))
  }

  /**
   * The RowScope receiver matches the content slot type of Material3 buttons, so this lambda can
   * be passed directly as a button's content.
   */
  val addButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.add))
  }

  val resetSearchButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.locations_reset_search))
  }

  val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.locations_back_arrow))
  }

  val nameLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.locations_name_label))
  }

  val addressLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.locations_address_label))
  }

  val notesLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.locations_notes_label))
  }

  val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save))
  }

  val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }
}
