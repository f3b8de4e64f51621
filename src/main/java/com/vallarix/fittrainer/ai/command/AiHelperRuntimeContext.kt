/*
 * Holds process-wide state that AI helper code shares with the UI. It keeps the current
 * training-exercise editor context and two hot event streams: one asks the UI to open the
 * add-exercise dialog, the other to open the exercise editor. Request methods stamp each event
 * with an id and emit it without suspending. Nothing is replayed, so a collector must already be
 * subscribed when an event is emitted.
 */
package com.vallarix.fittrainer.ai.command

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Small UI/runtime context for AI helper flows.
 */
object AiHelperRuntimeContext {
    /**
     * Volatile so that a context set on one thread is visible to readers on other threads.
     */
    @Volatile
    private var editorContext: AiTrainingExerciseEditorContext? = null
    /**
     * Both request types draw from this one counter, so their ids are unique and rising across
     * both streams, starting at 1.
     */
    private val requestIdGenerator = AtomicLong(1L)

    /**
     * With replay 0, late subscribers never see earlier requests. The 16-slot buffer lets tryEmit
     * succeed while a slow collector has up to 16 undelivered events. With the default overflow
     * policy, tryEmit returns false once the buffer is full, and that request is lost.
     */
    private val _exerciseAddRequests = MutableSharedFlow<AiTrainingExerciseAddRequest>(
        replay = 0,
        extraBufferCapacity = 16
    )
    val exerciseAddRequests: SharedFlow<AiTrainingExerciseAddRequest> = _exerciseAddRequests.asSharedFlow()

    private val _exerciseEditorOpenRequests = MutableSharedFlow<AiTrainingExerciseEditorOpenRequest>(
        replay = 0,
        extraBufferCapacity = 16
    )
    val exerciseEditorOpenRequests: SharedFlow<AiTrainingExerciseEditorOpenRequest> =
        _exerciseEditorOpenRequests.asSharedFlow()

    val trainingExerciseEditorContext: AiTrainingExerciseEditorContext?
        get() = editorContext

    fun setTrainingExerciseEditorContext(context: AiTrainingExerciseEditorContext) {
        editorContext = context
    }

    /**
     * A null id clears any context. A non-null id clears only a matching one, so clearing for
     * event 5 leaves a context set for event 7 in place.
     */
    fun clearTrainingExerciseEditorContext(scheduleEventId: Long? = null) {
        val current = editorContext ?: return
        if (scheduleEventId == null || current.scheduleEventId == scheduleEventId) {
            editorContext = null
        }
    }

    fun requestOpenAddExerciseDialog(targetTrainingId: Long, exerciseId: Long, exerciseName: String) {
        // The Boolean result of tryEmit is not checked.
        _exerciseAddRequests.tryEmit(
            AiTrainingExerciseAddRequest(
                requestId = requestIdGenerator.getAndIncrement(),
                targetTrainingId = targetTrainingId,
                exerciseId = exerciseId,
                exerciseName = exerciseName
            )
        )
    }

    fun requestOpenExerciseEditor(targetTrainingId: Long) {
        _exerciseEditorOpenRequests.tryEmit(
            AiTrainingExerciseEditorOpenRequest(
                requestId = requestIdGenerator.getAndIncrement(),
                targetTrainingId = targetTrainingId
            )
        )
    }
}
