/*
 * Feeds camera frames to an ML Kit scanner that is limited to QR codes, and reports at most one
 * decoded value. Two atomic flags coordinate the work: one drops frames while a scan is still in
 * flight, and the other stops all scanning once a result has been delivered. Skipped frames are
 * closed at once, and scanned frames are closed in the completion listener, because CameraX sends
 * no further frames to an analyzer until the current one is closed.
 */
package com.vallarix.fittrainer.ui.club

import android.annotation.SuppressLint

import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import java.util.concurrent.atomic.AtomicBoolean

internal class SkyCatsFitQrAnalyzer(
    private val onQrCodeFound: (String) -> Unit,
) : ImageAnalysis.Analyzer {
    private val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build(),
    )
    /**
     * Set by the success listener when a QR value has been handed to onQrCodeFound and never
     * reset, so one analyzer instance reports at most one code.
     */
    private val hasSubmittedResult = AtomicBoolean(false)
    /**
     * True while a frame is being scanned, and cleared on the null-image path and in the
     * completion listener.
     */
    private val isProcessingFrame = AtomicBoolean(false)

    @androidx.annotation.OptIn(ExperimentalGetImage::class)
    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        // Early exit once a result has been reported, so the frame is closed without being
        // scanned.
        if (hasSubmittedResult.get()) {
            imageProxy.close()
            return
        }
        // Claims the in-flight slot; if another frame already holds it, this frame is dropped so
        // that scans never overlap.
        if (!isProcessingFrame.compareAndSet(false, true)) {
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            // The slot must be released before returning, otherwise every later frame would be
            // dropped.
            isProcessingFrame.set(false)
            imageProxy.close()
            return
        }

        // The rotation is passed along so the scanner can account for how the frame is oriented.
        val inputImage = InputImage.fromMediaImage(
            mediaImage,
            imageProxy.imageInfo.rotationDegrees,
        )
        scanner.process(inputImage)
            .addOnSuccessListener { barcodes ->
                // First barcode with a non-blank trimmed value; only one result is ever reported.
                val qrCode = barcodes.firstNotNullOfOrNull { barcode ->
                    barcode.rawValue?.trim()?.takeIf { it.isNotBlank() }
                }
                // compareAndSet makes reporting one-shot: only the call that flips the flag from
                // false to true invokes onQrCodeFound.
                if (!qrCode.isNullOrBlank() && hasSubmittedResult.compareAndSet(false, true)) {
                    onQrCodeFound(qrCode)
                }
            }
            .addOnCompleteListener {
                // This runs after both success and failure, so a failed scan still frees the slot
                // and closes the frame.
                isProcessingFrame.set(false)
                imageProxy.close()
            }
    }
}
