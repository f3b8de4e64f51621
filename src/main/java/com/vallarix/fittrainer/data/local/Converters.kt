package com.vallarix.fittrainer.data.local

/**
 * Named by FitTrainerDatabase's @TypeConverters. Every entity column is a Long, Int, Double,
 * Boolean or String, which Room stores directly, so no conversion is needed.
 */
class Converters
