/*
 * Runs one API key check while driving Compose state. It marks the check as running, shows a
 * progress status and validates the raw input. If the key is valid, it saves the key and puts the
 * saved preview in the input; otherwise it shows the validation message as an error.
 */
package com.vallarix.fittrainer.ui.club

import android.content.Context
import androidx.compose.runtime.MutableState
import com.vallarix.fittrainer.ai.transcription.OpenAiApiKeyValidationResult
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider

// Validates an OpenAI API key and, if it is valid, saves it and updates the Club AI activation state.
internal suspend fun validateAiKeyAndSave(
    textContext: Context,
    rawInput: String,
    appContext: Context,
    isChecking: MutableState<Boolean>,
    statusIsError: MutableState<Boolean>,
    statusText: MutableState<String>,
    savedPreview: MutableState<String>,
    inputText: MutableState<String>,
) {
    isChecking.value = true
    statusIsError.value = false
    statusText.value = textContext.getString(
        com.vallarix.fittrainer.R.string.club_ai_checking_api_key_status,
    )

    // Every result other than Valid takes the error branch.
    when (val validation = OpenAiRAndDKeyProvider.validateApiKey(textContext, rawInput)) {
        is OpenAiApiKeyValidationResult.Valid -> {
            OpenAiRAndDKeyProvider.saveApiKey(appContext, rawInput)
            savedPreview.value = OpenAiRAndDKeyProvider.getSavedKeyPreview(appContext)
            // After this, the input shows the stored preview instead of the raw key.
            inputText.value = savedPreview.value
            statusText.value = validation.userMessage
            statusIsError.value = false
        }
        else -> {
            statusText.value = validation.userMessage
            statusIsError.value = true
        }
    }
    // This line is skipped if validation or saving throws, so isChecking stays true in that case.
    isChecking.value = false
}
