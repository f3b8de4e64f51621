package com.vallarix.fittrainer

import android.app.Application
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase

class FitTrainerApp : Application() {
    /**
     * Created on first access, not at launch; lazy's default synchronization keeps one instance.
     */
    val database by lazy { FitTrainerDatabase.getDatabase(this) }
}
