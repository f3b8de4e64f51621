package com.vallarix.fittrainer.data.repository

private const val SCHEDULE_GENERAL_EXERCISE_GROUP_NAME = "Общие"

/**
 * Holds the same name as the exercise group constant above.
 */
private const val SCHEDULE_COMMON_TEMPLATE_GROUP_NAME = "Общие"
