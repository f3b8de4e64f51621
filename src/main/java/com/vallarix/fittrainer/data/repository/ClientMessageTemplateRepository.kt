/*
 * Keeps the message templates a trainer sends to clients, on top of a DAO. It exposes two live
 * lists and seeds a built-in set the first time the table is empty. It also creates or updates
 * templates from user input after cleaning that input, and deletes by id through the DAO's soft
 * delete. The companion builds the seed lists in English or Russian and can also be called
 * directly. Template bodies hold double-brace placeholders such as {{CLIENT_NAME}}, which this
 * class stores but never fills in.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ClientMessageTemplateDao
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import kotlinx.coroutines.flow.Flow

class ClientMessageTemplateRepository(
    private val templateDao: ClientMessageTemplateDao
) {
    /**
     * Both flows come straight from the DAO, so how the two lists differ depends only on the
     * queries behind observeActiveTemplates and observeAllTemplates.
     */
    val templates: Flow<List<ClientMessageTemplateEntity>> =
        templateDao.observeActiveTemplates()

    val allTemplates: Flow<List<ClientMessageTemplateEntity>> =
        templateDao.observeAllTemplates()

    /**
     * Seeding runs only when countAllTemplates reports zero, so repeated calls insert nothing, and
     * a later change of languageCode neither reseeds nor translates rows that already exist.
     */
    suspend fun ensureDefaultTemplates(languageCode: String = "en") {
        if (templateDao.countAllTemplates() > 0) return

        // One timestamp is taken for the whole batch, so every seeded row gets the same createdAt
        // and updatedAt.
        val now = System.currentTimeMillis()
        templateDao.insertTemplates(defaultTemplates(now, languageCode))
    }

    suspend fun saveTemplate(
        templateId: Long,
        title: String,
        body: String,
        channel: String = "any"
    ) {
        // The title falls back to "New template" when it is blank after trimming, but the body may
        // end up empty.
        val normalizedTitle = title.trim().ifBlank { "New template" }
        val normalizedBody = body.trim()
        // Only the two listed channels survive, and every other value becomes "any". For example,
        // " WhatsApp " becomes "whatsapp", while "sms" becomes "any".
        val normalizedChannel = channel.trim().lowercase().takeIf {
            it == "whatsapp" || it == "telegram"
        } ?: "any"
        val now = System.currentTimeMillis()

        // An id of zero or below means the caller wants a new row rather than an edit.
        if (templateId <= 0L) {
            // New templates go after the current highest sortOrder in steps of 10, matching the
            // seed spacing. After seeding the maximum is 60, so the next template gets 70.
            val sortOrder = templateDao.maxSortOrder() + 10
            templateDao.insertTemplate(
                ClientMessageTemplateEntity(
                    title = normalizedTitle,
                    body = normalizedBody,
                    channel = normalizedChannel,
                    sortOrder = sortOrder,
                    status = "active",
                    createdAt = now,
                    updatedAt = now
                )
            )
            // This return keeps a new row from also running through the update path below.
            return
        }

        // An unknown id does nothing and gives the caller no signal. copy keeps the row's id,
        // sortOrder and createdAt, so an edit never moves a template in the order.
        val existing = templateDao.getTemplateById(templateId) ?: return
        // Status is set to "active" on every save, whatever the row held before.
        templateDao.updateTemplate(
            existing.copy(
                title = normalizedTitle,
                body = normalizedBody,
                channel = normalizedChannel,
                status = "active",
                updatedAt = now
            )
        )
    }

    /**
     * Non-positive ids cannot belong to a saved row, so they are ignored without calling the DAO.
     */
    suspend fun deleteTemplate(templateId: Long) {
        if (templateId <= 0L) return
        templateDao.softDeleteTemplate(templateId)
    }

    companion object {
        /**
         * The language match is exact after lowercasing. "RU" selects Russian, but "ru-RU" or any
         * other code falls back to English. The now default lets callers outside
         * ensureDefaultTemplates build the list without passing a time.
         */
        fun defaultTemplates(now: Long = System.currentTimeMillis(), languageCode: String = "en"): List<ClientMessageTemplateEntity> {
            return if (languageCode.lowercase() == "ru") {
                defaultRussianTemplates(now)
            } else {
                defaultEnglishTemplates(now)
            }
        }

        /**
         * Six templates are built with sortOrder 10 to 60. Fields not passed here, such as channel
         * and status, take the entity's own defaults.
         */
        private fun defaultEnglishTemplates(now: Long) = listOf(
            ClientMessageTemplateEntity(
                title = "Training confirmation",
                body = buildString {
                    // Placeholder names must be spelled exactly as shown, with double braces, for
                    // any code that substitutes them to find them.
                    append("Hi {{CLIENT_NAME}}!\n\n")
                    append("Please confirm your training session:\n")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}}\n")
                    append("Location: {{LOCATION}}\n\n")
                    append("Is everything still on?")
                },
                sortOrder = 10,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Training reminder",
                body = buildString {
                    append("Hi {{CLIENT_NAME}}!\n\n")
                    append("Reminder about your training session:\n")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}}\n")
                    append("Location: {{LOCATION}}\n\n")
                    append("See you soon!")
                },
                sortOrder = 20,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Training cancellation",
                body = buildString {
                    // The cancellation template leaves out {{LOCATION}} and instead asks for a
                    // reason through {{NOTE}}.
                    append("Hi {{CLIENT_NAME}}.\n\n")
                    append("Unfortunately, the training session on ")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}} needs to be cancelled.\n")
                    append("Reason: {{NOTE}}")
                },
                sortOrder = 30,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Suggest rescheduling",
                body = buildString {
                    append("Hi {{CLIENT_NAME}}!\n\n")
                    append("Can we move the training session on ")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}} to another time?\n")
                    // Here {{NOTE}} holds the proposed new time rather than a reason, so the same
                    // placeholder means different things in different templates.
                    append("Suggested option: {{NOTE}}")
                },
                sortOrder = 40,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Free training slot",
                body = buildString {
                    append("Hi {{CLIENT_NAME}}!\n\n")
                    append("A training slot is available:\n")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}}\n")
                    append("Location: {{LOCATION}}\n\n")
                    append("If this works for you, I can book you for this time.")
                },
                sortOrder = 50,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Payment reminder",
                body = buildString {
                    append("Hi {{CLIENT_NAME}}!\n\n")
                    append("Reminder about payment for the training session:\n")
                    append("{{TRAINING_DATE}} at {{TRAINING_TIME}}\n")
                    // Only the payment template uses {{PRICE}}, and it has no closing line after
                    // the amount.
                    append("Amount: {{PRICE}}")
                },
                sortOrder = 60,
                createdAt = now,
                updatedAt = now
            )
        )

        /**
         * The Russian list mirrors the English one in count, order and sortOrder values, so a
         * template holds the same position whichever language was seeded.
         */
        private fun defaultRussianTemplates(now: Long) = listOf(
            ClientMessageTemplateEntity(
                title = "Подтверждение тренировки",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}!\n\n")
                    append("Подтвердите, пожалуйста, тренировку:\n")
                    append("{{TRAINING_DATE}} в {{TRAINING_TIME}}\n")
                    append("Локация: {{LOCATION}}\n\n")
                    append("Всё в силе?")
                },
                sortOrder = 10,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Напоминание о тренировке",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}!\n\n")
                    append("Напоминаю о тренировке:\n")
                    append("{{TRAINING_DATE}} в {{TRAINING_TIME}}\n")
                    append("Локация: {{LOCATION}}\n\n")
                    append("До встречи!")
                },
                sortOrder = 20,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Отмена тренировки",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}.\n\n")
                    // The cancellation text fits date and time on one line instead of splitting
                    // them across appends as the English version does, and the resulting text
                    // layout is the same.
                    append("К сожалению, тренировку {{TRAINING_DATE}} в {{TRAINING_TIME}} нужно отменить.\n")
                    append("Причина: {{NOTE}}")
                },
                sortOrder = 30,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Предложить перенос времени",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}!\n\n")
                    append("Можно перенести тренировку {{TRAINING_DATE}} в {{TRAINING_TIME}} на другое время?\n")
                    append("Предлагаю: {{NOTE}}")
                },
                sortOrder = 40,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Свободное место",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}!\n\n")
                    append("Появилось свободное время для тренировки:\n")
                    append("{{TRAINING_DATE}} в {{TRAINING_TIME}}\n")
                    append("Локация: {{LOCATION}}\n\n")
                    append("Если удобно, могу записать вас на это время.")
                },
                sortOrder = 50,
                createdAt = now,
                updatedAt = now
            ),
            ClientMessageTemplateEntity(
                title = "Напоминание об оплате",
                body = buildString {
                    append("Здравствуйте, {{CLIENT_NAME}}!\n\n")
                    append("Напоминаю по оплате за тренировку:\n")
                    append("{{TRAINING_DATE}} в {{TRAINING_TIME}}\n")
                    append("Сумма: {{PRICE}}")
                },
                sortOrder = 60,
                createdAt = now,
                updatedAt = now
            )
        )
    }
}
