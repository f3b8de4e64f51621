/*
 * Wraps the club API client and its local storage so each club action (config load, QR pairing,
 * status check, browser sign-in link, support tickets and admin messages) returns a
 * SkyCatsFitOperationResult with a success flag and a message in Russian or English. Exceptions
 * thrown by the API client are caught and turned into failed results instead of being passed to
 * the caller. Storage holds the connection state, device UID and device token. confirmQrLogin must
 * first store a non-blank token and Club ID; until then, the authorized calls stop at a
 * not-connected result without any network request. A 401 or 403 answer on an authorized call
 * clears the stored connection through clearConnectionKeepingDeviceUid, so the user has to pair
 * again with a QR code. The message language is read from the app's settings preferences on every
 * uiText call, so switching it takes effect without rebuilding the repository.
 */
package com.vallarix.fittrainer.data.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.club.SkyCatsFitApiClient
import com.vallarix.fittrainer.data.club.SkyCatsFitApiException
import com.vallarix.fittrainer.data.club.SkyCatsFitAppConfig
import com.vallarix.fittrainer.data.club.SkyCatsFitClubAdminMessageDto
import com.vallarix.fittrainer.data.club.SkyCatsFitClubState
import com.vallarix.fittrainer.data.club.SkyCatsFitClubStorage
import com.vallarix.fittrainer.data.club.SkyCatsFitOperationResult
import com.vallarix.fittrainer.data.club.SkyCatsFitSupportShowTicketResponse
import com.vallarix.fittrainer.data.club.SkyCatsFitSupportTicketDto
import com.vallarix.fittrainer.i18n.AppLanguage
import java.io.IOException
import java.util.Locale

/**
 * Keeps no per-call state of its own. Everything that must outlive a call goes through storage, so
 * separate instances built on the same context read the same stored connection.
 */
class SkyCatsFitClubRepository(context: Context) {
    /**
     * The application context is kept rather than the passed context, so a repository that lives
     * longer than a screen never holds on to an Activity.
     */
    private val appContext = context.applicationContext

    /**
     * The single source for the connection state, device UID, device token and cached admin
     * messages used by every method below.
     */
    private val storage = SkyCatsFitClubStorage(appContext)

    // The API client asks for the current UI language on each request.
    private val apiClient = SkyCatsFitApiClient(isRussian = { isRussianUiLanguage() })

    /**
     * Reads only stored data and never calls the network, so it can be used to draw the UI before
     * any sync has run.
     */
    fun getLocalState(): SkyCatsFitClubState = storage.getState()

    /**
     * Returns the config or null, paired with a result. Example: apiVersion "" and freeClientLimit
     * 5 give "SkyCatsFit settings loaded.\nAPI version: not specified\nLimit without Club: 5
     * clients". With a null limit the last line is dropped.
     */
    suspend fun loadAppConfig(): Pair<SkyCatsFitAppConfig?, SkyCatsFitOperationResult> {
        return try {
            val config = apiClient.getAppConfig().toDomain()
            val message = buildString {
                append(uiText("Настройки SkyCatsFit загружены.", "SkyCatsFit settings loaded."))
                append('\n')
                append(
                    uiText(
                        ru = "API version: ${config.apiVersion.ifBlank { "не указана" }}",
                        en = "API version: ${config.apiVersion.ifBlank { "not specified" }}"
                    )
                )
                // This newline is appended even when no limit line follows. The trim() at the end
                // of buildString removes it, along with the one after the limit line.
                append('\n')
                // The limit line appears only when the config carries a non-null limit. Zero is
                // still shown.
                config.freeClientLimit?.let { limit ->
                    append(uiText("Лимит без Club: $limit клиентов", "Limit without Club: $limit clients"))
                    append('\n')
                }
            }.trim()

            config to SkyCatsFitOperationResult(
                success = true,
                message = message
            )
        } catch (error: Exception) {
            // On failure no config is returned. The message falls back to toString() when the
            // exception has no message text.
            null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    ru = "Не удалось загрузить настройки SkyCatsFit: ${error.message ?: error.toString()}",
                    en = "Could not load SkyCatsFit settings: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Pairs this device with a Club from a scanned QR payload. A payload that parseQrPayload
     * rejects fails at once, with no network call.
     */
    suspend fun confirmQrLogin(qrPayload: String): SkyCatsFitOperationResult {
        val params = parseQrPayload(qrPayload)
            ?: return SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Это не QR-код SkyCatsFit Club.",
                    "This is not a SkyCatsFit Club QR code."
                )
            )

        return try {
            // The device UID comes from storage, which is asked to create one when none exists.
            // Device name and app version use the same helpers as the other calls, and the
            // platform is always sent as "android".
            val response = apiClient.confirmQrLogin(
                sessionPublicId = params.sessionPublicId,
                rawQrToken = params.rawQrToken,
                deviceUid = storage.getOrCreateDeviceUid(),
                deviceName = buildDeviceName(),
                platform = "android",
                appVersion = getAppVersionName()
            )

            // Null fields become empty strings, so the single blank check below covers both null
            // and blank values from the server.
            val deviceToken = response.deviceToken.orEmpty()
            val clubId = response.clubPublicId.orEmpty()

            // Both values must be present before anything is saved. If either is missing, stored
            // state is left untouched even though the server accepted the QR code.
            if (deviceToken.isBlank() || clubId.isBlank()) {
                SkyCatsFitOperationResult(
                    success = false,
                    message = uiText(
                        "Сервер подтвердил QR, но не вернул Club ID или device token. Подключение не сохранено.",
                        "The server confirmed the QR code, but did not return a Club ID or device token. The connection was not saved."
                    )
                )
            } else {
                // Storage is written only on this branch, after the token and Club ID checks pass.
                // A failed pairing therefore never overwrites an existing connection.
                storage.saveQrConfirm(response)

                val message = buildString {
                    append(uiText("SkyCatsFit Club подключён.", "SkyCatsFit Club connected."))
                    append('\n')
                    append("Club ID: $clubId")
                    append('\n')

                    // isPremium is nullable, and a null value is reported as not active, the same
                    // as false.
                    if (response.isPremium == true) {
                        append(uiText("Premium: активен", "Premium: active"))
                    } else {
                        append(uiText("Premium: не активен", "Premium: not active"))
                    }
                }.trim()

                SkyCatsFitOperationResult(
                    success = true,
                    message = message
                )
            }
        } catch (error: SkyCatsFitApiException) {
            // Each handled HTTP code gets its own hint: 401/403 a generic failure, 404 a missing
            // session, 409 a link already used, and 410 an expired link. Any other code shows the
            // exception text. None of these branches changes stored state.
            val message = when (error.httpCode) {
                401, 403 -> uiText(
                    "Не удалось подтвердить ссылку подключения.",
                    "Could not confirm the connection link."
                )
                404 -> uiText(
                    "Сессия подключения SkyCatsFit Club не найдена. Создайте новую ссылку подключения.",
                    "The SkyCatsFit Club connection session was not found. Create a new connection link."
                )
                409 -> uiText(
                    "Ссылка подключения уже использована. Создайте новую ссылку подключения.",
                    "The connection link has already been used. Create a new connection link."
                )
                410 -> uiText(
                    "Ссылка подключения истекла. Нажмите “Подключить Club на этом устройстве” ещё раз.",
                    "The connection link has expired. Tap \"Connect Club on this device\" again."
                )
                else -> uiText(
                    "Не удалось подтвердить ссылку SkyCatsFit Club: ${error.message ?: error.toString()}",
                    "Could not confirm the SkyCatsFit Club link: ${error.message ?: error.toString()}"
                )
            }

            SkyCatsFitOperationResult(
                success = false,
                message = message
            )
        } catch (error: IOException) {
            // This handler must stay after the SkyCatsFitApiException handler and before the
            // generic Exception one. IOException is an Exception, so placing it later would leave
            // network failures with the raw exception text instead of this hint.
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось подключить Club. Проверьте интернет-соединение.",
                    "Could not connect Club. Check your internet connection."
                )
            )
        } catch (error: Exception) {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось подтвердить ссылку SkyCatsFit Club: ${error.message ?: error.toString()}",
                    "Could not confirm the SkyCatsFit Club link: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Refreshes the stored device status with the stored token. It bails out early when storage
     * reports not connected or holds a blank token.
     */
    suspend fun checkDeviceStatus(): SkyCatsFitOperationResult {
        val state = storage.getState()
        val deviceToken = storage.getDeviceToken()

        if (!state.isConnected || deviceToken.isBlank()) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Сначала подключите устройство через QR-код.",
                    "SkyCatsFit Club is not connected yet. Connect the device with a QR code first."
                )
            )
        }

        return try {
            val status = apiClient.getDeviceStatus(
                deviceUid = state.deviceUid,
                deviceToken = deviceToken
            )
            // The status is saved only when the request succeeds. Failures leave the previous
            // stored status in place.
            storage.saveDeviceStatus(status)

            SkyCatsFitOperationResult(
                success = true,
                message = localizedString(R.string.club_status_updated)
            )
        } catch (error: SkyCatsFitApiException) {
            // Only 401 and 403 drop the stored connection. Other HTTP errors keep it, so a server
            // outage does not force the user to pair again.
            val message = if (error.httpCode == 401 || error.httpCode == 403) {
                storage.clearConnectionKeepingDeviceUid()

                uiText(
                    "Подключение SkyCatsFit Club недействительно. Токен устройства отклонён сервером, подключите Club заново через QR-код.",
                    "The SkyCatsFit Club connection is invalid. The device token was rejected by the server. Connect Club again with a QR code."
                )
            } else {
                uiText(
                    "Не удалось проверить статус SkyCatsFit Club: ${error.message ?: error.toString()}",
                    "Could not check SkyCatsFit Club status: ${error.message ?: error.toString()}"
                )
            }

            SkyCatsFitOperationResult(
                success = false,
                message = message
            )
        } catch (error: Exception) {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось проверить статус SkyCatsFit Club: ${error.message ?: error.toString()}",
                    "Could not check SkyCatsFit Club status: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Asks the server for a one-off browser sign-in URL tied to the stored device credentials. The
     * URL is null on every failure path.
     */
    suspend fun createClubWebLoginUrl(): Pair<String?, SkyCatsFitOperationResult> {
        val credentials = getConnectedDeviceCredentials()
            ?: return null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Сначала подключите устройство через QR-код.",
                    "SkyCatsFit Club is not connected yet. Connect the device with a QR code first."
                )
            )

        return try {
            val url = apiClient.createClubWebLoginUrl(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                deviceName = buildDeviceName(),
                appVersion = getAppVersionName()
            ).loginUrl
            // loginUrl may be null or padded with whitespace. After trimming, a whitespace-only
            // URL counts as blank and is treated as a failure below.
            val safeUrl = url?.trim().orEmpty()

            if (safeUrl.isBlank()) {
                null to SkyCatsFitOperationResult(
                    success = false,
                    message = uiText(
                        "Сервер SkyCatsFit создал вход, но не вернул ссылку для браузера.",
                        "The SkyCatsFit server created the sign-in session, but did not return a browser link."
                    )
                )
            } else {
                safeUrl to SkyCatsFitOperationResult(
                    success = true,
                    message = uiText(
                        "Ссылка для входа в личный кабинет создана. Открываем браузер.",
                        "The personal cabinet sign-in link has been created. Opening the browser."
                    )
                )
            }
        } catch (error: SkyCatsFitApiException) {
            // Unlike the shared handler, this mapping clears the connection on 401, 403 and 404. A
            // 422 keeps it, since it points at missing device data in the request rather than a
            // rejected device.
            val message = when (error.httpCode) {
                401, 404 -> {
                    storage.clearConnectionKeepingDeviceUid()

                    uiText(
                        "Подключение SkyCatsFit Club недействительно. Подключите Club заново через QR-код.",
                        "The SkyCatsFit Club connection is invalid. Connect Club again with a QR code."
                    )
                }

                422 -> uiText(
                    "Не удалось открыть личный кабинет: приложение не передало обязательные данные устройства.",
                    "Could not open the personal cabinet: the app did not send the required device data."
                )

                403 -> {
                    storage.clearConnectionKeepingDeviceUid()

                    uiText(
                        "Это устройство отключено от SkyCatsFit Club. Подключите Club заново.",
                        "This device has been disconnected from SkyCatsFit Club. Connect Club again."
                    )
                }

                else -> uiText(
                    "Не удалось открыть личный кабинет: ${error.message ?: error.toString()}",
                    "Could not open the personal cabinet: ${error.message ?: error.toString()}"
                )
            }

            null to SkyCatsFitOperationResult(
                success = false,
                message = message
            )
        } catch (error: IOException) {
            null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось открыть личный кабинет. Проверьте интернет-соединение.",
                    "Could not open the personal cabinet. Check your internet connection."
                )
            )
        } catch (error: Exception) {
            null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось открыть личный кабинет: ${error.message ?: error.toString()}",
                    "Could not open the personal cabinet: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Returns the filtered ticket list, or an empty list on every failure, paired with a result.
     */
    suspend fun listSupportTickets(): Pair<List<SkyCatsFitSupportTicketDto>, SkyCatsFitOperationResult> {
        val credentials = getConnectedDeviceCredentials()
            ?: return emptyList<SkyCatsFitSupportTicketDto>() to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Поддержка доступна после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Support is available after Club is connected."
                )
            )

        return try {
            val response = apiClient.listSupportTickets(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken
            )
            // Tickets whose resolvedId is not positive are dropped. If the server sends only such
            // entries, the result says there are no tickets yet.
            val tickets = response.tickets
                .orEmpty()
                .filter { it.resolvedId > 0L }

            tickets to SkyCatsFitOperationResult(
                success = true,
                message = if (tickets.isEmpty()) {
                    uiText("Обращений в поддержку пока нет.", "There are no support tickets yet.")
                } else {
                    uiText("Список обращений загружен.", "Support ticket list loaded.")
                }
            )
        } catch (error: SkyCatsFitApiException) {
            // Errors are handed to handleAuthorizedApiException, which clears the connection on
            // 401/403. Any other code yields a "Could not load support tickets" message.
            emptyList<SkyCatsFitSupportTicketDto>() to handleAuthorizedApiException(
                exception = error,
                actionTitle = uiText(
                    "загрузить обращения в поддержку",
                    "load support tickets"
                )
            )
        } catch (error: Exception) {
            emptyList<SkyCatsFitSupportTicketDto>() to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось загрузить обращения в поддержку: ${error.message ?: error.toString()}",
                    "Could not load support tickets: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Checks run in a fixed order: subject, then message, then connection. A disconnected device
     * with an empty subject is told about the subject first.
     */
    suspend fun createSupportTicket(
        subject: String,
        message: String
    ): SkyCatsFitOperationResult {
        // Trimmed text is both what gets validated and what gets sent, so leading and trailing
        // spaces never reach the server.
        val safeSubject = subject.trim()
        val safeMessage = message.trim()

        if (safeSubject.isBlank()) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText("Укажите тему обращения.", "Enter a support ticket subject.")
            )
        }

        if (safeMessage.isBlank()) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText("Введите сообщение для поддержки.", "Enter a message for support.")
            )
        }

        val credentials = getConnectedDeviceCredentials()
            ?: return SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Поддержка доступна после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Support is available after Club is connected."
                )
            )

        return try {
            // The response is not used. Success means only that no exception was thrown.
            apiClient.createSupportTicket(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                subject = safeSubject,
                message = safeMessage
            )

            SkyCatsFitOperationResult(
                success = true,
                message = uiText("Обращение создано.", "Support ticket created.")
            )
        } catch (error: SkyCatsFitApiException) {
            handleAuthorizedApiException(
                exception = error,
                actionTitle = uiText(
                    "создать обращение в поддержку",
                    "create a support ticket"
                )
            )
        } catch (error: Exception) {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось создать обращение: ${error.message ?: error.toString()}",
                    "Could not create support ticket: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * The ticket id is checked before the connection. Zero or a negative id fails without reading
     * storage.
     */
    suspend fun showSupportTicket(ticketId: Long): Pair<SkyCatsFitSupportShowTicketResponse?, SkyCatsFitOperationResult> {
        if (ticketId <= 0L) {
            return null to SkyCatsFitOperationResult(
                success = false,
                message = uiText("Некорректный номер обращения.", "Invalid support ticket number.")
            )
        }

        val credentials = getConnectedDeviceCredentials()
            ?: return null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Поддержка доступна после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Support is available after Club is connected."
                )
            )

        return try {
            val response = apiClient.showSupportTicket(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                ticketId = ticketId
            )

            response to SkyCatsFitOperationResult(
                success = true,
                message = uiText("Обращение загружено.", "Support ticket loaded.")
            )
        } catch (error: SkyCatsFitApiException) {
            null to handleAuthorizedApiException(
                exception = error,
                actionTitle = uiText(
                    "открыть обращение в поддержку",
                    "open support ticket"
                )
            )
        } catch (error: Exception) {
            null to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось открыть обращение: ${error.message ?: error.toString()}",
                    "Could not open support ticket: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Validation order is ticket id, then message text, then connection. The trimmed message is
     * what gets sent.
     */
    suspend fun addSupportTicketMessage(
        ticketId: Long,
        message: String
    ): SkyCatsFitOperationResult {
        val safeMessage = message.trim()

        if (ticketId <= 0L) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText("Некорректный номер обращения.", "Invalid support ticket number.")
            )
        }

        if (safeMessage.isBlank()) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText("Введите сообщение для поддержки.", "Enter a message for support.")
            )
        }

        val credentials = getConnectedDeviceCredentials()
            ?: return SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Поддержка доступна после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Support is available after Club is connected."
                )
            )

        return try {
            apiClient.addSupportTicketMessage(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                ticketId = ticketId,
                message = safeMessage
            )

            SkyCatsFitOperationResult(
                success = true,
                message = uiText("Сообщение отправлено.", "Message sent.")
            )
        } catch (error: SkyCatsFitApiException) {
            // A 409 is handled here before the shared handler and reported as a closed ticket. It
            // does not clear the connection, while 401/403 still go through the handler and do.
            if (error.httpCode == 409) {
                SkyCatsFitOperationResult(
                    success = false,
                    message = uiText(
                        "Обращение закрыто, ответить в него нельзя.",
                        "This support ticket is closed, so you cannot reply to it."
                    )
                )
            } else {
                handleAuthorizedApiException(
                    exception = error,
                    actionTitle = uiText(
                        "отправить сообщение в поддержку",
                        "send support message"
                    )
                )
            }
        } catch (error: Exception) {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось отправить сообщение: ${error.message ?: error.toString()}",
                    "Could not send message: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * Only reads storage. It gives the same list loadClubMessages hands back as its fallback.
     */
    fun getCachedAdminMessages(): List<SkyCatsFitClubAdminMessageDto> {
        return storage.getCachedAdminMessages()
    }

    suspend fun loadClubMessages(): Pair<List<SkyCatsFitClubAdminMessageDto>, SkyCatsFitOperationResult> {
        // The cache is read before anything else, so every failure path below returns the messages
        // stored before this call.
        val cached = storage.getCachedAdminMessages()
        val credentials = getConnectedDeviceCredentials()
            ?: return cached to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Сообщения доступны после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Messages are available after Club is connected."
                )
            )

        return try {
            val response = apiClient.listClubMessages(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                locale = getDeviceLocaleTag(),
                deviceName = buildDeviceName(),
                appVersion = getAppVersionName()
            )
            // Messages without a positive resolvedId are dropped before merging, so they never
            // reach the cache.
            val messages = response.messages
                .orEmpty()
                .filter { it.resolvedId > 0L }

            // The server batch is merged into the cache, and the cache is then read again. The
            // list returned is the merged cache, while the count in the message is the size of the
            // filtered server batch.
            storage.mergeCachedAdminMessages(messages)

            storage.getCachedAdminMessages() to SkyCatsFitOperationResult(
                success = true,
                message = if (messages.isEmpty()) {
                    uiText("Новых сообщений SkyCatsFit нет.", "No new SkyCatsFit messages.")
                } else {
                    uiText(
                        "Получены новые сообщения SkyCatsFit: ${messages.size}.",
                        "New SkyCatsFit messages received: ${messages.size}."
                    )
                }
            )
        } catch (error: SkyCatsFitApiException) {
            // On API errors the pre-call snapshot is returned together with the shared handler's
            // result. On 401/403 that handler has already cleared the connection.
            cached to handleAuthorizedApiException(
                exception = error,
                actionTitle = uiText(
                    "проверить сообщения SkyCatsFit",
                    "check SkyCatsFit messages"
                )
            )
        } catch (error: Exception) {
            cached to SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось проверить сообщения SkyCatsFit: ${error.message ?: error.toString()}",
                    "Could not check SkyCatsFit messages: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * A status check followed by a message load; the result is the message load's.
     */
    suspend fun syncClubStatusManually(): SkyCatsFitOperationResult {
        // The status result is dropped. If the status check got 401/403 and cleared the
        // connection, loadClubMessages finds no credentials and returns the cached list with a
        // not-connected result.
        checkDeviceStatus()
        return loadClubMessages().second
    }

    /**
     * Runs only for its side effects on storage: merging new messages into the cache, or clearing
     * the connection on 401/403. The result is discarded.
     */
    suspend fun syncAdminMessagesAsync() {
        loadClubMessages()
    }

    /**
     * Marks one message read on the server first. The cache is updated only after the server
     * accepts the request.
     */
    suspend fun markClubMessageRead(
        messageId: Long
    ): SkyCatsFitOperationResult {
        if (messageId <= 0L) {
            return SkyCatsFitOperationResult(
                success = false,
                message = uiText("Некорректный номер сообщения.", "Invalid message number.")
            )
        }

        val credentials = getConnectedDeviceCredentials()
            ?: return SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "SkyCatsFit Club ещё не подключён. Сообщения доступны после подключения Club.",
                    "SkyCatsFit Club is not connected yet. Messages are available after Club is connected."
                )
            )

        return try {
            val response = apiClient.markClubMessageRead(
                deviceUid = credentials.deviceUid,
                deviceToken = credentials.deviceToken,
                messageId = messageId
            )
            // The stored read marker is the server's readAt when it is non-blank. A null or blank
            // readAt is stored as "read".
            storage.markCachedAdminMessageRead(
                messageId,
                response.readAt?.ifBlank { "read" } ?: "read"
            )

            SkyCatsFitOperationResult(
                success = true,
                message = uiText(
                    "Сообщение отмечено прочитанным.",
                    "Message marked as read."
                )
            )
        } catch (error: SkyCatsFitApiException) {
            handleAuthorizedApiException(
                exception = error,
                actionTitle = uiText(
                    "отметить сообщение прочитанным",
                    "mark message as read"
                )
            )
        } catch (error: Exception) {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось отметить сообщение прочитанным: ${error.message ?: error.toString()}",
                    "Could not mark message as read: ${error.message ?: error.toString()}"
                )
            )
        }
    }

    /**
     * A public way to drop the stored connection. The same storage call is used internally after
     * 401/403 answers.
     */
    fun clearConnectionKeepingDeviceUid() {
        storage.clearConnectionKeepingDeviceUid()
    }

    /**
     * Returns credentials only when storage reports a connection and both the device UID and the
     * token are non-blank. Otherwise it returns null, which callers turn into their not-connected
     * result.
     */
    private fun getConnectedDeviceCredentials(): SkyCatsFitDeviceCredentials? {
        val state = storage.getState()
        val deviceToken = storage.getDeviceToken()

        if (!state.isConnected || state.deviceUid.isBlank() || deviceToken.isBlank()) {
            return null
        }

        return SkyCatsFitDeviceCredentials(
            deviceUid = state.deviceUid,
            deviceToken = deviceToken
        )
    }

    /**
     * actionTitle is already localized by the caller and is placed in both templates. Example:
     * "load support tickets" with exception text "timeout" gives "Could not load support tickets:
     * timeout".
     */
    private fun handleAuthorizedApiException(
        exception: SkyCatsFitApiException,
        actionTitle: String
    ): SkyCatsFitOperationResult {
        // A 401 or 403 clears the stored connection and returns the reconnect message. Every other
        // code keeps the connection and reports the exception text.
        return if (exception.httpCode == 401 || exception.httpCode == 403) {
            storage.clearConnectionKeepingDeviceUid()

            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Подключение SkyCatsFit Club недействительно. Токен устройства отклонён сервером, подключите Club заново через QR-код.",
                    "The SkyCatsFit Club connection is invalid. The device token was rejected by the server. Connect Club again with a QR code."
                )
            )
        } else {
            SkyCatsFitOperationResult(
                success = false,
                message = uiText(
                    "Не удалось $actionTitle: ${exception.message ?: exception.toString()}",
                    "Could not $actionTitle: ${exception.message ?: exception.toString()}"
                )
            )
        }
    }

    /**
     * Reads the locale from the application context's configuration, not from the saved language
     * setting. A null first locale or a blank tag falls back to "ru".
     */
    private fun getDeviceLocaleTag(): String {
        val locales = appContext.resources.configuration.locales

        return locales.get(0)
            ?.toLanguageTag()
            .orEmpty()
            .ifBlank { "ru" }
    }

    private fun parseQrPayload(qrPayload: String): SkyCatsFitQrPayload? {
        // Parse errors are turned into null through runCatching, so a malformed payload is
        // rejected the same way as a foreign one.
        val uri = runCatching { Uri.parse(qrPayload.trim()) }.getOrNull() ?: return null

        val scheme = uri.scheme.orEmpty().lowercase()
        val host = uri.host.orEmpty().lowercase()
        // Stripping trailing slashes lets both "/login" and "/login/" match. "/Login" is still
        // rejected.
        val path = uri.path.orEmpty().trimEnd('/')

        if (scheme != "skycatsfit" || host != "club" || path != "/login") {
            return null
        }

        val sessionPublicId = uri.getQueryParameter("session")?.trim().orEmpty()
        val rawQrToken = uri.getQueryParameter("token")?.trim().orEmpty()

        // Parameters are trimmed first, so a whitespace-only session or token counts as missing.
        if (sessionPublicId.isBlank() || rawQrToken.isBlank()) {
            return null
        }

        return SkyCatsFitQrPayload(
            sessionPublicId = sessionPublicId,
            rawQrToken = rawQrToken
        )
    }

    /**
     * Both strings are built before the choice is made, and the language is looked up again on
     * every call.
     */
    private fun uiText(ru: String, en: String): String {
        return if (isRussianUiLanguage()) ru else en
    }

    /**
     * Reads the saved language mode on every call, defaulting to "system", and lets AppLanguage
     * produce a context for it. The first locale's tag is compared in lowercase: "ru-RU" gives
     * true and "en-US" gives false.
     */
    private fun isRussianUiLanguage(): Boolean {
        val prefs = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
        val languageMode = prefs.getString(KEY_APP_LANGUAGE_MODE, "system")
        val localizedContext = AppLanguage.localizedContext(appContext, languageMode)
        val locale = localizedContext.resources.configuration.locales.get(0)
        val tag = locale?.toLanguageTag().orEmpty().lowercase()
        return tag.startsWith("ru")
    }

    /**
     * Resolves a string resource in the same saved language as uiText. Format arguments are spread
     * into getString only when at least one is given.
     */
    private fun localizedString(stringResId: Int, vararg formatArgs: Any): String {
        val prefs = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
        val languageMode = prefs.getString(KEY_APP_LANGUAGE_MODE, "system")
        val localizedContext = AppLanguage.localizedContext(appContext, languageMode)
        return if (formatArgs.isEmpty()) {
            localizedContext.getString(stringResId)
        } else {
            localizedContext.getString(stringResId, *formatArgs)
        }
    }

    /**
     * Blank parts are dropped before joining. Manufacturer "M" with model "A1" gives "M A1", and
     * two blank values give "Android device".
     */
    private fun buildDeviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty().trim()
        val model = Build.MODEL.orEmpty().trim()

        return listOf(manufacturer, model)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .ifBlank { "Android device" }
    }

    /**
     * Any exception from the package lookup, or a null or blank versionName, produces "unknown",
     * so the API calls always receive a non-empty version string.
     */
    private fun getAppVersionName(): String {
        return runCatching {
            appContext.packageManager
                .getPackageInfo(appContext.packageName, 0)
                .versionName
                .orEmpty()
                .ifBlank { "unknown" }
        }.getOrDefault("unknown")
    }

    /**
     * Holds the two values parseQrPayload pulled out of a valid QR payload. Both are trimmed and
     * non-blank.
     */
    private data class SkyCatsFitQrPayload(
        val sessionPublicId: String,
        val rawQrToken: String
    )

    /**
     * Built only by getConnectedDeviceCredentials, so both fields are always non-blank.
     */
    private data class SkyCatsFitDeviceCredentials(
        val deviceUid: String,
        val deviceToken: String
    )

    /**
     * The preference file and key read by isRussianUiLanguage and localizedString. When the key is
     * absent, the mode is taken as "system".
     */
    private companion object {
        const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
    }
}
