package com.vallarix.fittrainer.ai.command

/**
 * Builds the prompt strings for the AI helper and holds no state, so one instance can be shared.
 */
class AiHelperCommandRepository {

    internal fun buildContinuePrompt(
        rawText: String,
        contextText: String
    ): String {
        // The prompt ends on the empty ТЕКСТ_В_КОНТЕКСТЕ label so the model's reply fills that
        // section. trimIndent leaves the interpolated text unchanged because the template lines
        // start at column 0, so the common indent is zero.
        return """
Ты — модуль SkyCatsFit AI Helper. Твоя задача: превратить распознанную русскую голосовую команду фитнес-тренера в аккуратный текст в контексте приложения.

Правила:
1. Не выполняй команду и не создавай записи.
2. Поддерживаемые намерения на этом этапе: создать тренировку, перенести тренировку, удалить тренировку, отметить тренировку оплаченной/неоплаченной, изменить статус тренировки, изменить локацию тренировки.
3. Уточни имена клиентов, тренеров, локаций, упражнений, шаблонов и существующие тренировки по контексту SkyCatsFit.
4. Для создания тренировки: если пользователь явно не назвал тренера, локацию, длительность, стоимость или доход — подставь значения из настроек по умолчанию, но не пиши отдельное примечание, что они взяты по умолчанию.
5. Для операций над существующей тренировкой: найди целевую тренировку в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если найдено несколько возможных тренировок, прямо напиши варианты и что нужно уточнить.
6. Если дефолт в контексте not_selected — напиши, что поле требует уточнения.
7. Не выдумывай клиентов, локации, упражнения и тренировки, которых нет в контексте.
8. Верни только один нормальный русский текст, без markdown, без JSON и без списков.

$contextText

РАСПОЗНАННЫЙ_ТЕКСТ:
$rawText

ТЕКСТ_В_КОНТЕКСТЕ:
""".trimIndent()
    }

    internal fun buildContextSnapshotPrompt(
        contextText: String
    ): String {
        // The only expected reply is CONTEXT_READY. The rules and the snapshot are sent here so
        // that later requests chained by previous_response_id can carry just the user text.
        return """
Ты — модуль SkyCatsFit AI Helper. Это предварительная подготовка контекста для следующих голосовых команд.

Сохрани ниже правила и актуальный слепок базы SkyCatsFit как единственный актуальный контекст для следующей команды.
Пока НЕ создавай тренировку, НЕ удаляй тренировку, НЕ меняй базу и НЕ возвращай команду.
Когда следующий запрос придёт через previous_response_id, используй этот контекст и эти правила, а в следующем ответе верни только JSON-команду.

${buildCommandDraftRulesText()}

$contextText

Ответь одной строкой: CONTEXT_READY
""".trimIndent()
    }

    internal fun buildContextDeltaPrompt(
        deltaNumber: Int,
        executedCommandJson: String,
        executionMessage: String
    ): String {
        // Describes a command that has already been executed against local Room, to be layered
        // onto the remembered snapshot; the prompt makes Room the source of truth. The expected
        // reply is exactly CONTEXT_DELTA_READY.
        return """
Use previous SkyCatsFit snapshot as current state. Apply this already executed local Room delta to that remembered state for future voice commands.
Do NOT execute anything. Do NOT create a command. Treat local Room as source of truth.
Reply exactly: CONTEXT_DELTA_READY

DELTA_NUMBER: $deltaNumber
EXECUTION_RESULT:
$executionMessage

EXECUTED_COMMAND_JSON:
$executedCommandJson
""".trimIndent()
    }

    internal fun buildCreateCommandFromSnapshotPrompt(
        rawText: String
    ): String {
        // Carries no context of its own, so it relies on an earlier snapshot in the same chain.
        // The listed keys, action values, missingFields entries and the newTime value
        // "same_as_target" define the JSON the model returns, so renaming any of them changes the
        // reply.
        return """
Use previous SkyCatsFit snapshot. Return ONLY compact JSON, no markdown/text.

Allowed keys only when useful:
action, confidence, canExecute, missingFields,
clientId, clientQuery, date, time, endTime,
targetTrainingId, targetDate, targetTime, newDate, newTime,
targetDutyId, dutyDate, dutyStart, dutyEnd, newStartTime, newEndTime,
status, isPaid, trainerId, trainerQuery, locationId, locationQuery, durationMinutes, priceAmount, incomeAmount,
taskTitle, taskNote, dueDate.

Rules:
- action=create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown.
- create_training: return clientId/clientQuery, date, time; omit defaults unless user said them.
- move_training: only for changing date/time. Return targetTrainingId if confident, else clientQuery+targetDate/targetTime. Add only changed newDate/newTime. "same time" => newTime="same_as_target".
- set_training_location: for changing only location, including phrases like "поставь/перенеси тренировку в Дом/WorldClass". Return targetTrainingId if confident, else clientQuery+targetDate/targetTime; also return locationId or locationQuery for the NEW location.
- delete/paid/unpaid/status: targetTrainingId if confident, else clientQuery+targetDate/targetTime. For status include status.
- create_duty: create trainer duty/дежурство. Return date, time(start), endTime, locationId/locationQuery; trainerId/trainerQuery only if user said it, otherwise omit and app will use default trainer.
- add_task: создать новую задачу/напоминание. Return taskTitle, optional taskNote, optional dueDate. Relative dates like сегодня/завтра/послезавтра must be converted to YYYY-MM-DD using today from context.
- delete_duty: return targetDutyId if confident, else dutyDate+time and trainer/location hints.
- set_duty_trainer/set_duty_location/set_duty_start/set_duty_end: return targetDutyId if confident, plus changed trainerId/locationId/newStartTime/newEndTime.
- If required info is missing: canExecute=false and missingFields=[client,date,time,endTime,targetTraining,targetDuty,status,location,trainer,taskTitle].
- Do NOT return standardizedText, fields, source, display or empty keys.

USER_TEXT:
$rawText

JSON:
""".trimIndent()
    }

}
