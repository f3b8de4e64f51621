/*
 * Bundles the dialog's labels and messages into one immutable value.
 */
package com.vallarix.fittrainer.ui.home

/**
 * Being a data class, copy can replace single labels and keep the rest.
 */
data class AiQuickCommandDialogText(
    val title: String,
    val checkCommand: String,
    val repeatHint: String,
    val commandTextLabel: String,
    val creatingCommand: String,
    val commandPlaceholder: String,
    val copyTimingLog: String,
    val doneTitle: String,
    val commandDone: String,
    val cancel: String,
    val run: String,
    val repeat: String,
    val running: String
)
