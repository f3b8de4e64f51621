/*
 * Parses the command JSON, resolves its target training and duty in place, then returns the
 * execution diagnostic text.
 */
package com.vallarix.fittrainer.ai.command

import org.json.JSONObject

internal suspend fun AiCommandExecutor.diagnoseCommandBody(rawCommandJson: String): String {
    val root = JSONObject(rawCommandJson)
    resolveTargetTrainingIfNeeded(root)
    resolveTargetDutyIfNeeded(root)
    return buildExecutionDiagnostic(root)
}
