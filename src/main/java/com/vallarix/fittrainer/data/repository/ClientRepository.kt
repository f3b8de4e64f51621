/*
 * Writes client records through ClientDao, trimming every text field and deriving fullName and age
 * before each insert or update. Reads are exposed as two DAO flows, one of which includes records
 * whose status is "deleted". deleteClient only sets that status and keeps the row.
 * deleteAllClients hands the work straight to the DAO. ensureDefaultPersons creates or repairs two
 * fixed records found by name.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import kotlinx.coroutines.flow.Flow

class ClientRepository(
    private val clientDao: ClientDao
) {
    /**
     * The DAO flow is passed through unchanged, so which records appear depends only on the DAO
     * query.
     */
    val allClients: Flow<List<ClientEntity>> = clientDao.observeAllClients()
    val allClientsIncludingDeleted: Flow<List<ClientEntity>> = clientDao.observeAllClientsIncludingDeleted()

    suspend fun addClient(
        lastName: String,
        firstName: String,
        middleName: String,
        nickname: String,
        birthDate: String,
        address: String,
        phone: String,
        goal: String,
        limitations: String,
        notes: String,
        isTrainer: Boolean,
        isGroup: Boolean = false
    ) {
        // One timestamp feeds both createdAt and updatedAt, so a new record starts with the two
        // equal.
        val now = System.currentTimeMillis()
        val normalizedLastName = lastName.trim()
        val normalizedFirstName = firstName.trim()
        val normalizedMiddleName = middleName.trim()
        val normalizedBirthDate = birthDate.trim()
        // When the built name is blank, the trimmed first name is used instead, then the trimmed
        // last name. The result may still be blank if both are empty.
        val normalizedFullName = ClientEntity
            .buildStructuredFullName(
                lastName = normalizedLastName,
                firstName = normalizedFirstName,
                middleName = normalizedMiddleName
            )
            .ifBlank { normalizedFirstName.ifBlank { normalizedLastName } }
        // A new record is always stored as "active". Age is derived from the trimmed birth date,
        // so surrounding spaces never reach the age calculation.
        clientDao.insertClient(
            ClientEntity(
                fullName = normalizedFullName,
                lastName = normalizedLastName,
                firstName = normalizedFirstName,
                middleName = normalizedMiddleName,
                nickname = nickname.trim(),
                birthDate = normalizedBirthDate,
                address = address.trim(),
                age = ClientEntity.calculateAgeFromBirthDate(normalizedBirthDate),
                phone = phone.trim(),
                goal = goal.trim(),
                limitations = limitations.trim(),
                notes = notes.trim(),
                status = "active",
                isTrainer = isTrainer,
                isGroup = isGroup,
                createdAt = now,
                updatedAt = now
            )
        )
    }

    suspend fun updateClient(
        clientId: Long,
        lastName: String,
        firstName: String,
        middleName: String,
        nickname: String,
        birthDate: String,
        address: String,
        phone: String,
        goal: String,
        limitations: String,
        notes: String,
        isTrainer: Boolean,
        isGroup: Boolean = false,
        isDeleted: Boolean
    ) {
        // An unknown id ends the call without writing anything; no record is inserted in its
        // place.
        val existing = clientDao.getClientById(clientId) ?: return
        val normalizedLastName = lastName.trim()
        val normalizedFirstName = firstName.trim()
        val normalizedMiddleName = middleName.trim()
        val normalizedBirthDate = birthDate.trim()
        // Unlike addClient, a blank built name first falls back to the stored fullName, so
        // clearing the name fields keeps the old display name.
        val normalizedFullName = ClientEntity
            .buildStructuredFullName(
                lastName = normalizedLastName,
                firstName = normalizedFirstName,
                middleName = normalizedMiddleName
            )
            .ifBlank { existing.fullName.ifBlank { normalizedFirstName.ifBlank { normalizedLastName } } }
        // copy keeps createdAt and every field not listed here. Passing isDeleted = false sets
        // status to "active", which also restores a previously deleted client.
        clientDao.updateClient(
            existing.copy(
                fullName = normalizedFullName,
                lastName = normalizedLastName,
                firstName = normalizedFirstName,
                middleName = normalizedMiddleName,
                nickname = nickname.trim(),
                birthDate = normalizedBirthDate,
                address = address.trim(),
                age = ClientEntity.calculateAgeFromBirthDate(normalizedBirthDate),
                phone = phone.trim(),
                goal = goal.trim(),
                limitations = limitations.trim(),
                notes = notes.trim(),
                status = if (isDeleted) "deleted" else "active",
                isTrainer = isTrainer,
                isGroup = isGroup,
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    /**
     * Both records share one timestamp. Once both exist, are active and the group flag is set,
     * further calls write nothing.
     */
    suspend fun ensureDefaultPersons() {
        val now = System.currentTimeMillis()
        // The trainer's own record must exist and be active
        val trainer = clientDao.findClientByName("Я")
        if (trainer == null) {
            clientDao.insertClient(
                ClientEntity(
                    fullName = "Я",
                    firstName = "Я",
                    status = "active",
                    isTrainer = true,
                    isGroup = false,
                    createdAt = now,
                    updatedAt = now
                )
            )
        } else if (trainer.status == "deleted") {
            // A deleted trainer record only gets its status restored; isTrainer is left as stored,
            // whereas the group branch below also forces its flag.
            clientDao.updateClient(
                trainer.copy(
                    status = "active",
                    updatedAt = now
                )
            )
        }

        // The shared group record must exist, be active and be marked as a group
        val group = clientDao.findClientByName("Группа")
        if (group == null) {
            clientDao.insertClient(
                ClientEntity(
                    fullName = "Группа",
                    firstName = "Группа",
                    status = "active",
                    isTrainer = false,
                    isGroup = true,
                    createdAt = now,
                    updatedAt = now
                )
            )
        } else if (group.status == "deleted" || !group.isGroup) {
            // Runs if the record is deleted or lacks the group flag. For example, an active
            // "Группа" with isGroup false is updated to isGroup true.
            clientDao.updateClient(
                group.copy(
                    status = "active",
                    isGroup = true,
                    updatedAt = now
                )
            )
        }
    }

    suspend fun deleteClient(clientId: Long) {
        val existing = clientDao.getClientById(clientId) ?: return
        // An already deleted record is left untouched, so its updatedAt keeps the time of the
        // first deletion.
        if (existing.status == "deleted") {
            return
        }
        clientDao.updateClient(
            existing.copy(
                status = "deleted",
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    suspend fun deleteAllClients() {
        // Unlike deleteClient, this sets no status here; the effect is whatever the DAO's
        // deleteAllClients does.
        clientDao.deleteAllClients()
    }
}
