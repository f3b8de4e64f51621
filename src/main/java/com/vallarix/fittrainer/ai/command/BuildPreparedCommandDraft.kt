/*
 * Builds a prepared command draft from raw JSON: resolvers and normalization edit one JSONObject
 * in place, then the draft's fields are read from it.
 */
package com.vallarix.fittrainer.ai.command

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun AiCommandExecutor.buildPreparedCommandDraft(rawCommandJson: String): AiPreparedCommandDraft {
    val command = JSONObject(rawCommandJson)
    resolveTargetTrainingIfNeeded(command)
    resolveTargetDutyIfNeeded(command)
    normalizeResolvedCommandPreview(command)
    // Blank entries are trimmed away and an absent array gives an empty list, e.g. [" a ", ""]
    // becomes ["a"].
    val missingFields = buildList {
        val array = command.optJSONArray("missingFields") ?: JSONArray()
        for (index in 0 until array.length()) {
            val field = array.optString(index).trim()
            if (field.isNotBlank()) {
                add(field)
            }
        }
    }
    // Missing keys fall back to action "unknown", canExecute false and confidence "low"; rawJson
    // is pretty-printed with indent 2.
    return AiPreparedCommandDraft(
        rawJson = command.toString(2),
        standardizedText = command.optString("standardizedText").trim(),
        action = command.optString("action", "unknown"),
        canExecute = command.optBoolean("canExecute", false),
        confidence = command.optString("confidence", "low"),
        missingFields = missingFields,
        debugLog = buildExecutionDiagnostic(command)
    )
}
