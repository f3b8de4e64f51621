/*
 * Produces a scripted, fake live-transcription stream for testing without a real speech service.
 * Collecting the flow emits a connecting status, a running status, six growing partial phrases,
 * the final sentence and a closing status, each spaced by fixed delays. Every text is picked in
 * Russian or English, through AiLocalizedText when a context was given and otherwise through the
 * JVM default locale. The flow then stays open, so the collector must cancel it. stopTranscription
 * does nothing.
 */
package com.vallarix.fittrainer.ai.transcription

import android.content.Context
import com.vallarix.fittrainer.ai.AiLocalizedText
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MockRealtimeTranscriptionClient(
    context: Context? = null
) : AiRealtimeTranscriptionClient {

    /**
     * Stays null when no context is passed, which makes every language choice fall back to
     * Locale.getDefault().
     */
    private val appContext = context?.applicationContext

    private fun uiText(ru: String, en: String): String {
        val context = appContext
        if (context != null) {
            // A null result from AiLocalizedText falls through to the locale check below instead
            // of returning.
            AiLocalizedText.text(context, ru, en)?.let { return it }
        }
        return if (java.util.Locale.getDefault().language == "ru") ru else en
    }

    override fun startTranscription(): Flow<AiTranscriptionEvent> = flow {
        emit(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    ru = "Подключение к тестовому realtime-каналу...",
                    en = "Connecting to the test realtime channel..."
                )
            )
        )
        delay(350)
        emit(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    ru = "Идёт тестовое онлайн-распознавание.",
                    en = "Test live recognition is running."
                )
            )
        )
        // Picks the language for the partial list with the same fallback order as uiText, via
        // isRussian rather than text.
        val isRu = appContext?.let { AiLocalizedText.isRussian(it) }
            ?: (java.util.Locale.getDefault().language == "ru")
        val partials = if (isRu) {
            listOf(
                "Поставь",
                "Поставь Петра",
                "Поставь Петра завтра",
                "Поставь Петра завтра на десять",
                "Поставь Петра завтра на десять утра",
                "Поставь Петра завтра на десять утра и повтори прошлую тренировку"
            )
        } else {
            listOf(
                "Add",
                "Add Peter",
                "Add Peter tomorrow",
                "Add Peter tomorrow at ten",
                "Add Peter tomorrow at ten in the morning",
                "Add Peter tomorrow at ten in the morning and repeat the previous training"
            )
        }
        // Six partials at 450 ms each, after the 350 ms pause above, put the last partial about
        // 3.05 s after collection starts and the final text about 3.4 s after.
        partials.forEach { part ->
            delay(450)
            emit(AiTranscriptionEvent.PartialText(part))
        }
        delay(350)
        emit(
            AiTranscriptionEvent.FinalText(
                uiText(
                    ru = "Поставь Петра завтра на десять утра и повтори прошлую тренировку.",
                    en = "Add Peter tomorrow at ten in the morning and repeat the previous training."
                )
            )
        )
        emit(
            AiTranscriptionEvent.StatusMessage(
                uiText(
                    ru = "Тестовая фраза распознана. Можно остановить и отправить или удалить запись.",
                    en = "The test phrase was recognized. You can stop and send it or delete the recording."
                )
            )
        )
        // Keep the flow open until the collector cancels it.
        while (true) {
            // delay is cancellable, so this loop ends only when the collecting coroutine is
            // cancelled.
            delay(1_000)
        }
    }

    /**
     * Has no effect on a running flow; cancelling its collection is what stops it.
     */
    override suspend fun stopTranscription() = Unit
}
