package com.vallarix.fittrainer

import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase

/**
 * The app's database is a singleton that outlives one test's app and data folder; closing and dropping it lets
 * the next test open an empty database of its own, as a fresh install does.
 */
object FreshDatabase {
    fun reset() {
        val instance = FitTrainerDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as FitTrainerDatabase?)?.close()
        instance.set(null, null)
    }
}
