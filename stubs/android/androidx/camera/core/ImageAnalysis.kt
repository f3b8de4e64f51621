// Stand-in for androidx.camera.core (CameraX is not served here): the frame analysis use case and its analyzer.
package androidx.camera.core

import java.util.concurrent.Executor

open class UseCase

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var analyzer: Pair<Executor, Analyzer>? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.analyzer = executor to analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    class Builder {
        fun build(): ImageAnalysis = ImageAnalysis()
    }
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
