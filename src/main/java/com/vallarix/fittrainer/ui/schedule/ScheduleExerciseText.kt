/*
 * Groups the labels, prefixes, fallback texts and unit abbreviations used in schedule exercise
 * text, so callers can pass them around as one value.
 */
package com.vallarix.fittrainer.ui.schedule

/**
 * Every property lacks a default, so all seventeen strings must be supplied when an instance is
 * built.
 */
internal data class ScheduleExerciseText(
    val exerciseFallback: String,
    val templateFallback: String,
    val notSpecified: String,
    val planPrefix: String,
    val actualPrefix: String,
    val notePrefix: String,
    val planNotePrefix: String,
    val actualNotePrefix: String,
    val setsShort: String,
    val repsShort: String,
    val completedLowercase: String,
    val unitKg: String,
    val unitMin: String,
    val unitSec: String,
    val unitM: String,
    val unitKm: String,
    val defaultTemplateCategory: String,
)
