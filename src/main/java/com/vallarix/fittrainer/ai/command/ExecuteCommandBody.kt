/*
 * Parses an AI command JSON, resolves its target training, normalizes exercise previews, then
 * picks one executor per action from the action field. Commands not marked canExecute stop early
 * with a failure that lists the missing fields and carries a diagnostic log. Unknown actions fail
 * with a not-supported message.
 */
package com.vallarix.fittrainer.ai.command

import org.json.JSONObject

internal suspend fun AiCommandExecutor.executeCommandBody(
    rawCommandJson: String,
): AiCommandExecutionResult {
    val root = JSONObject(rawCommandJson)
    resolveTargetTrainingIfNeeded(root)
    // Exercise actions are normalized on root before the canExecute check reads it; other actions
    // pass through unchanged.
    when (root.optString("action", "unknown")) {
        "add_training_exercise" -> normalizeAddTrainingExercisePreview(root)
        "delete_training_exercise", "move_training_exercise" -> normalizeTrainingExerciseManagePreview(root)
    }
    // A missing canExecute counts as false, so the command is refused unless the JSON sets it to
    // true.
    if (!root.optBoolean("canExecute", false)) {
        val missingFields = root.optJSONArray("missingFields")?.toString().orEmpty()
        return AiCommandExecutionResult(
            success = false,
            message = commandFailed(
                "AI пометил её как неготовую к выполнению. Требуют уточнения: $missingFields",
                "AI marked it as not ready to run. Missing fields: $missingFields",
            ),
            debugLog = buildExecutionDiagnostic(root),
        )
    }

    // The action is read again from root; a missing action becomes "unknown" and falls to the
    // not-supported branch. Both payment actions share one executor and differ only by isPaid.
    return when (root.optString("action", "unknown")) {
        "create_training" -> executeCreateTraining(root)
        "delete_training" -> executeDeleteTraining(root)
        "move_training" -> executeMoveTraining(root)
        "set_training_location" -> executeSetTrainingLocation(root)
        "set_training_status" -> executeSetTrainingStatus(root)
        "set_training_paid" -> executeSetTrainingPayment(root, isPaid = true)
        "set_training_unpaid" -> executeSetTrainingPayment(root, isPaid = false)
        "add_training_exercise" -> executeAddTrainingExercise(root)
        "delete_training_exercise" -> executeDeleteTrainingExercise(root)
        "move_training_exercise" -> executeMoveTrainingExercise(root)
        "create_duty" -> executeCreateDuty(root)
        "delete_duty" -> executeDeleteDuty(root)
        "set_duty_trainer" -> executeSetDutyTrainer(root)
        "set_duty_location" -> executeSetDutyLocation(root)
        "set_duty_start" -> executeSetDutyStart(root)
        "set_duty_end" -> executeSetDutyEnd(root)
        else -> AiCommandExecutionResult(
            success = false,
            message = commandFailed(
                "действие пока не поддерживается.",
                "this action is not supported yet.",
            ),
        )
    }
}
