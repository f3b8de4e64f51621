/*
 * Groups a Locale with forty String fields into one immutable value object.
 */
package com.vallarix.fittrainer.ui.schedule

import java.util.Locale

/**
 * As a data class it gets equals, hashCode, toString, copy and componentN functions generated from
 * all 41 constructor properties. Two instances are equal only when the locale and every string
 * match, and copy can replace one text while keeping the rest. No property has a default, so each
 * construction must supply every value. Being internal, it is visible only inside its own module.
 */
internal data class ScheduleUiText(
    val locale: Locale,
    val locationNotSpecified: String,
    val locationNotFound: String,
    val trainerNotAssigned: String,
    val trainerNotFound: String,
    val participantsNotSpecified: String,
    val groupTrainingFallback: String,
    val trainingFallback: String,
    val dutyTitle: String,
    val dutyLowercase: String,
    val dutiesLowercase: String,
    val trainingsLowercase: String,
    val trainerLabel: String,
    val paid: String,
    val unpaid: String,
    val conflictOne: String,
    val conflictsMany: String,
    val conflictSameStartDifferentLocations: String,
    val conflictSameStart: String,
    val conflictOverlapDifferentLocations: String,
    val conflictOverlap: String,
    val conflictTrainingDutyDifferentLocation: String,
    val conflictDutiesDifferentLocations: String,
    val and: String,
    val minuteOne: String,
    val minuteFew: String,
    val minuteMany: String,
    val trainingTypePersonal: String,
    val trainingTypeSplit: String,
    val trainingTypeGroup: String,
    val trainingTypeSelf: String,
    val trainingTypeSpecial: String,
    val trainingTypeStart: String,
    val statusPlanned: String,
    val statusConfirmed: String,
    val statusCompleted: String,
    val statusNoShow: String,
    val statusCancelled: String,
    val systemPersonMe: String,
    val systemPersonGroup: String,
    val systemPersonNoName: String,
)
