package com.vallarix.fittrainer.data.backup

/**
 * The app settings kept in the "fittrainer_settings" preferences, one field per key. A null field
 * is a key that was not set when the backup was made, and a restore leaves that key as it is.
 */
data class FitTrainerBackupSettings(
    val appLanguageMode: String? = null,
    val defaultTrainerPersonId: Long? = null,
    val defaultLocationId: Long? = null,
    val defaultTrainingDurationMinutes: Int? = null,
    val defaultFirstTrainingTime: String? = null,
    val defaultTrainingPriceText: String? = null,
    val defaultTrainingIncomeText: String? = null,
    val defaultDutyCostText: String? = null,
    val localCurrencyName: String? = null,
    val calculationCurrency: String? = null,
    val clientBirthdayRemindersEnabled: Boolean? = null,
    val clientBirthdayReminderTime: String? = null
)
