/*
 * An activity extension that only delegates to showAppLockPrompt on the same activity.
 */
package com.vallarix.fittrainer

internal fun MainActivity.showAppLockPromptOnLaunch() {
    showAppLockPrompt()
}
