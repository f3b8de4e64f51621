/*
 * Checks that the app opens on the lock screen and that unlocking replaces it with the home
 * screen, then saves a picture of that screen.
 */
package com.vallarix.fittrainer

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes the screenshot draw real pixels into its bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @Test
    fun startsBehindTheAppLockAndShowsTheHomeScreenOnceUnlocked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val lockTitle = activity.getString(R.string.app_lock_title)
        assertTrue(ComposeTree.hasText(activity, lockTitle))

        ComposeTree.click(activity, activity.getString(R.string.unlock))

        // Unlocking must remove the lock title, not merely add the dashboard over it.
        assertFalse(ComposeTree.hasText(activity, lockTitle))
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.home_trainer_dashboard)))
        // The picture of the first screen for a person to look at (README: start the app).
        ComposeTree.screenshot(activity, File("target/screen.png"))
    }
}
