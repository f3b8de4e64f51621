package com.vallarix.fittrainer.ai.command

class AiHelperCommandRepository {

    /** Rules and JSON schema the assistant follows when drafting a trainer command. */
    private fun buildCommandDraftRulesText(): String = """
        ПРАВИЛА СОЗДАНИЯ ЧЕРНОВИКА КОМАНДЫ:
        - Поддерживаемые action: "create_training", "move_training", "delete_training", "set_training_paid", "set_training_unpaid", "set_training_status", "set_training_location", "create_duty", "delete_duty", "set_duty_trainer", "set_duty_location", "set_duty_start", "set_duty_end", "add_task", "unknown".
        - create_training — создать новую тренировку.
        - move_training — перенести уже существующую тренировку на новую дату и/или время. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
        - delete_training — удалить уже существующую тренировку. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
        - set_training_paid — отметить существующую тренировку оплаченной.
        - set_training_unpaid — отметить существующую тренировку не оплаченной.
        - set_training_status — изменить статус существующей тренировки. Разрешённые статусы: planned/намечена, confirmed/подтверждена, completed/проведена, no_show/не состоялась, cancelled/отменена.
        - set_training_location — изменить локацию существующей тренировки. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING; новую локацию бери из LOCATIONS_ACTIVE.
        - create_duty — создать дежурство. Обязательные поля: date, time/start, endTime, location; trainer можно брать из default_trainer, если пользователь не назвал.
        - delete_duty — удалить дежурство. Целевое дежурство ищи в DUTIES_RECENT_AND_UPCOMING.
        - set_duty_trainer — изменить тренера дежурства.
        - set_duty_location — изменить локацию дежурства.
        - set_duty_start — изменить начало дежурства.
        - set_duty_end — изменить окончание дежурства.
        - add_task — создать новую задачу. Обязательное поле: название задачи. Примечание и ожидаемая дата выполнения необязательны, но если пользователь их назвал, заполни fields.taskNote и fields.dueDate. Дата должна быть YYYY-MM-DD, display — человекочитаемая дата на русском.
        - Ничего не выполняй. Верни только JSON. Без markdown, без ``` и без пояснений вне JSON.
        - Если пользователь явно указал поле, source = "user_explicit".
        - Если поле не указано, но есть default в контексте, подставь default и source = "settings_default".
        - Если обязательное поле не указано и default отсутствует, source = "unresolved", canExecute = false, добавь поле в missingFields.
        - В standardizedText покажи ключевые поля по-русски, без фраз "из настроек по умолчанию". Показывай значения так, чтобы пользователь мог их поправить.
        - Не используй технические статусы вроде planned в standardizedText; пиши "намечена", "подтверждена", "проведена", "не состоялась", "отменена".
        - Не пиши ISO-дату как единственный формат; пиши человеческую дату, например "4 июня 2026".
        - Если дата относительная, преобразуй её к конкретной дате относительно today из контекста.
        - Для add_task дата выполнения — это fields.dueDate. Если пользователь сказал «сегодня», «завтра», «послезавтра», преобразуй в YYYY-MM-DD относительно today.
        - Для create_training обязательно укажи числовые id существующего клиента, тренера и локации из контекста, если canExecute=true. Если id клиента или локации не найден, canExecute=false.
        - Для move_training обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING, старую дату/время и новую дату/время. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
        - Если пользователь говорит "на то же время", "на такое же время", "на это же время" или похожую фразу, НЕ придумывай время из текущих часов. Используй время найденной targetTraining из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если targetTraining не найдена, оставь newTime unresolved.
        - Для delete_training, set_training_paid, set_training_unpaid, set_training_status и set_training_location обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
        - Для set_training_status обязательно укажи fields.status.value одним из: planned, confirmed, completed, no_show, cancelled. В fields.status.display напиши русский статус.
        - Для set_training_location обязательно укажи fields.location.id и fields.location.name новой локации. Если новая локация не найдена, canExecute=false и missingFields содержит "location".
        - Для set_training_paid укажи fields.isPaid.value=true и display="оплачена". Для set_training_unpaid укажи fields.isPaid.value=false и display="не оплачена".
        - Если canExecute=true, приложение попытается реально выполнить команду через Room, поэтому не ставь canExecute=true без надёжных id и даты/времени. Исключение: add_task не сохраняется сразу, а открывает стандартную страницу «Новая задача» с заполненными полями; для add_task canExecute=true можно ставить, если есть taskTitle.

        JSON schema:
        {
          "action": "create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown",
          "standardizedText": "Стандартизированный русский текст команды на русском языке",
          "canExecute": true,
          "confidence": "high|medium|low",
          "missingFields": [],
          "fields": {
            "client": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "date": {"value": "", "display": "", "source": "user_explicit|settings_default|unresolved"},
            "time": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "trainer": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "location": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "durationMinutes": {"value": 55, "source": "user_explicit|settings_default|unresolved"},
            "priceAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "incomeAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "status": {"value": "planned", "display": "намечена", "source": "settings_default"},
            "isPaid": {"value": false, "display": "не оплачена", "source": "settings_default"},
            "targetTraining": {"id": 0, "display": "", "source": "user_explicit|inferred_from_schedule|unresolved"},
            "oldDateTime": {"value": "", "display": "", "source": "inferred_from_schedule|unresolved"},
            "newDate": {"value": "", "display": "", "source": "user_explicit|unresolved"},
            "newTime": {"value": "", "source": "user_explicit|unresolved"},
            "taskTitle": {"value": "", "source": "user_explicit|unresolved"},
            "taskNote": {"value": "", "source": "user_explicit|unresolved"},
            "dueDate": {"value": "", "display": "", "source": "user_explicit|unresolved"}
          }
        }
    """.trimIndent()

}
