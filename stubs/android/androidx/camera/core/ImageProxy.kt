// Stand-in for androidx.camera.core (CameraX is not served here): a camera frame as an analyzer receives it.
package androidx.camera.core

import android.media.Image

interface ImageProxy : AutoCloseable {
    @get:ExperimentalGetImage
    val image: Image?

    val imageInfo: ImageInfo

    override fun close()
}

interface ImageInfo {
    val rotationDegrees: Int
}
