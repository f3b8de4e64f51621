package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.vallarix.fittrainer.R

/**
 * Each lambda is created once with this object and then reused, so every composition gets the same
 * instance; the strings are still looked up at composition time and follow the current locale.
 */
internal object ComposableSingletonsSkyCatsFitQrScannerScreen {
    // Button label: allow camera access
    internal val allowCameraButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.qr_scanner_allow_camera))
    }

    // Title of the expired QR code message
    internal val expiredTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.qr_scanner_expired_title))
    }

    // Outlined button label: back
    internal val backButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.back))
    }

    // Text button label: acknowledge
    internal val okGotItButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ok_got_it))
    }
}
