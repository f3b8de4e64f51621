/*
 * Application class that opens the app database on first use and gives WorkManager its
 * configuration through Configuration.Provider.
 */
package com.vallarix.fittrainer

import android.app.Application
import androidx.work.Configuration
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase

class FitTrainerApp : Application(), Configuration.Provider {
    /**
     * Lazy's default synchronized mode builds the database once, so every caller shares one
     * instance.
     */
    val database by lazy { FitTrainerDatabase.getDatabase(this) }

    /**
     * Uses only Builder defaults, and each read of this property builds a new Configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
