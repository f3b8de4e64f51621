/*
 * Tests the Room database in two ways. One test writes and reads through several DAOs of the app's
 * database, checking a cascade, soft deletes and status changes. The other builds a version-15
 * file by hand and opens it with MIGRATION_15_16. FreshDatabase.reset runs before each test, and
 * the emptiness checks rely on it leaving no rows.
 */
package com.vallarix.fittrainer.data.local

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.data.local.migration.Migrations
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val app get() = RuntimeEnvironment.getApplication() as FitTrainerApp

    @Before
    fun freshDatabase() = FreshDatabase.reset()

    @Test
    fun appDatabaseOpensAndDaosWriteAndRead() = runBlocking {
        val db = app.database

        // Locations and duty events: deleting a location cascades to its duty events.
        val locationId = db.locationDao().insertLocation(LocationEntity(name = "Gym"))
        val location = db.locationDao().getLocationById(locationId)!!
        assertEquals("Gym", location.name)
        db.dutyEventDao().insertDutyEvent(DutyEventEntity(locationId = locationId, startAt = 1000, endAt = 2000))
        // One duty event exists before the location is deleted, so the empty list afterwards comes
        // from the cascade.
        assertEquals(1, db.dutyEventDao().observeAllDutyEvents().first().size)
        db.locationDao().deleteLocation(location)
        assertTrue(db.dutyEventDao().observeAllDutyEvents().first().isEmpty())

        // Exercises: a hidden exercise leaves the list and its group filter.
        val groupId = db.exerciseGroupDao().insertGroup(ExerciseGroupEntity(name = "Legs"))
        val exerciseId = db.exerciseDao().insertExercise(ExerciseEntity(groupId = groupId, name = "Squat"))
        assertEquals(listOf(exerciseId), db.exerciseDao().observeExercisesByGroup(groupId).first().map { it.id })
        // Takes a list of ids and an update time. The row stays with status "deleted", so
        // getExerciseById still finds it while the observed lists leave it out.
        db.exerciseDao().markExercisesDeleted(listOf(exerciseId), 5)
        assertTrue(db.exerciseDao().observeAllExercises().first().isEmpty())
        assertEquals("deleted", db.exerciseDao().getExerciseById(exerciseId)!!.status)

        // Tasks: completing and reopening flips isCompleted and completedAt.
        val taskId = db.taskDao().insertTask(TaskEntity(title = "Call"))
        // Sets completedAt and updatedAt to 7. markTaskOpen below takes only an update time, and
        // isCompleted must then read false.
        db.taskDao().markTaskCompleted(taskId, completedAt = 7, updatedAt = 7)
        assertEquals(7L, db.taskDao().getTaskById(taskId)!!.completedAt)
        assertEquals(listOf(taskId), db.taskDao().observeCompletedTasks().first().map { it.id })
        db.taskDao().markTaskOpen(taskId, updatedAt = 8)
        assertEquals(false, db.taskDao().getTaskById(taskId)!!.isCompleted)

        // Message templates: a soft delete keeps the row but hides it from the active list.
        val templateId = db.clientMessageTemplateDao().insertTemplate(ClientMessageTemplateEntity(title = "Hi", body = "Hello"))
        // The template is marked deleted with update time 9, yet getTemplateById still returns it.
        db.clientMessageTemplateDao().softDeleteTemplate(templateId, 9)
        assertTrue(db.clientMessageTemplateDao().observeActiveTemplates().first().isEmpty())
        assertEquals("deleted", db.clientMessageTemplateDao().getTemplateById(templateId)!!.status)
    }

    @Test
    fun version15DatabaseMigratesTo16() = runBlocking {
        // Its own file name keeps this database apart from the app's.
        val name = "old.db"
        // A version-16 file without the table added in 16 and marked as version 15.
        Room.databaseBuilder(app, FitTrainerDatabase::class.java, name).build().apply {
            clientDao().deleteAllClients()
            close()
        }
        // Plain SQLite edits the file outside Room. Dropping the table and lowering user_version
        // makes Room treat it as version 15 on the next open.
        SQLiteDatabase.openDatabase(app.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            execSQL("DROP TABLE client_message_templates")
            version = 15
            close()
        }

        // Only MIGRATION_15_16 is registered, so it alone must take the file from 15 to 16.
        val db = Room.databaseBuilder(app, FitTrainerDatabase::class.java, name)
            .addMigrations(Migrations.MIGRATION_15_16)
            .build()
        // Opening runs the migration and Room's schema check.
        db.clientMessageTemplateDao().insertTemplate(ClientMessageTemplateEntity(title = "T", body = "B"))
        // A count of one after a single insert shows the migration put no rows into the table.
        assertEquals(1, db.clientMessageTemplateDao().countAllTemplates())
        db.close()
    }
}
