/*
 * Checks that the home screen's language choice switches the visible texts: after unlocking,
 * choosing Russian replaces the English dashboard title with the Russian one, and choosing English
 * switches it back.
 */
package com.vallarix.fittrainer

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest {
    @Test
    fun choosingRussianOnTheHomeScreenShowsItInRussianAndEnglishSwitchesBack() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ComposeTree.click(controller.get(), controller.get().getString(R.string.unlock))
        assertTrue(ComposeTree.hasText(controller.get(), "Trainer dashboard"))

        // Once Russian is chosen, the English option carries a Russian label, which is the text
        // the later click uses.
        ComposeTree.click(controller.get(), "Russian")

        assertTrue(ComposeTree.hasText(controller.get(), "Панель тренера"))
        assertFalse(ComposeTree.hasText(controller.get(), "Trainer dashboard"))

        ComposeTree.click(controller.get(), "Английский")

        assertTrue(ComposeTree.hasText(controller.get(), "Trainer dashboard"))
    }
}
