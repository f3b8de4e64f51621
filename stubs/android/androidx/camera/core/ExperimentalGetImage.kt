// Stand-in for androidx.camera.core (CameraX is not served here): the opt-in marker for ImageProxy.image.
package androidx.camera.core

@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage
