/*
 * Groups a client's training session details, such as date, times, place, price and status, as
 * plain strings.
 */
package com.vallarix.fittrainer.ui.messages

data class ClientMessageTrainingData(
	val clientName: String,
	val trainingDate: String,
	val trainingTime: String,
	val trainingEndTime: String,
	val trainerName: String,
	val location: String,
	val duration: String,
	val price: String,
	val status: String,
	val note: String,
	val trainingTitle: String,
)
