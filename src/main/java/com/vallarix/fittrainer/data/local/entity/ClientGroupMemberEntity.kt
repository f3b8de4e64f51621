/*
 * Room row that links one client to one client group. The table holds the many-to-many membership
 * between ClientEntity and ClientGroupEntity.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys cascade, so deleting a group or a client also removes its membership rows. The
 * unique pair index allows each client to appear in a given group only once.
 */
@Entity(
    tableName = "client_group_members",
    foreignKeys = [
        ForeignKey(
            entity = ClientGroupEntity::class,
            parentColumns = ["id"],
            childColumns = ["groupId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ClientEntity::class,
            parentColumns = ["id"],
            childColumns = ["clientId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index("groupId"),
        Index("clientId"),
        Index(value = ["groupId", "clientId"], unique = true)
    ]
)
data class ClientGroupMemberEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val groupId: Long,
    val clientId: Long,
    val createdAt: Long = System.currentTimeMillis()
)
