package com.vallarix.fittrainer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.robolectric.shadows.ShadowLooper

/** Reads and clicks the Compose semantics tree of an activity's windows, as a person would by text. */
object ComposeTree {
    private fun roots(activity: Activity): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        // Dialogs live in windows of their own.
        val views = try {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
        } catch (e: Exception) {
            listOf(activity.window.decorView)
        }
        views.forEach(::walk)
        return found
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        settle()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots(activity).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun SemanticsNode.subtreeTexts(): List<String> = texts() + children.flatMap { it.subtreeTexts() }

    /** Data reaches a screen from background threads: waits up to 5 s for [text] to show. */
    fun awaitText(activity: Activity, text: String): Boolean {
        repeat(100) {
            if (hasText(activity, text)) return true
            Thread.sleep(50)
        }
        return false
    }

    fun settle() {
        // State written outside composition reaches the recomposer through these notifications; sending them here
        // does not rely on the previous test's main looper having run Compose's own sender.
        Snapshot.sendApplyNotifications()
        repeat(5) { ShadowLooper.idleMainLooper() }
    }

    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    fun hasText(activity: Activity, text: String): Boolean = texts(activity).any { it.contains(text) }

    /** Clicks the node showing exactly [text] (else the first containing it), or the nearest clickable node around it. */
    fun click(activity: Activity, text: String) {
        awaitText(activity, text)
        val all = nodes(activity)
        val node = all.firstOrNull { n -> n.texts().any { it == text } }
            ?: all.firstOrNull { n -> n.texts().any { it.contains(text) } }
            ?: error("No node shows \"$text\"; shown: ${texts(activity)}")
        clickNearest(node, text)
    }

    /** Clicks the last node showing exactly [text], e.g. a dialog's button over a screen with the same text. */
    fun clickLast(activity: Activity, text: String) {
        val node = nodes(activity).lastOrNull { n -> n.texts().any { it == text } }
            ?: error("No node shows \"$text\"; shown: ${texts(activity)}")
        clickNearest(node, text)
    }

    /** Clicks [node] or the nearest clickable node around it; a disabled one fails, as no person can press it. */
    private fun clickNearest(node: SemanticsNode, text: String) {
        val target = generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config }
            ?: error("\"$text\" is not clickable")
        check(SemanticsProperties.Disabled !in target.config) { "\"$text\" is disabled" }
        target.config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    /** Types [value] into the text field labelled or showing [label]. */
    fun type(activity: Activity, label: String, value: String) {
        val node = nodes(activity).firstOrNull { n ->
            n.config.getOrNull(SemanticsActions.SetText) != null && n.subtreeTexts().any { it.contains(label) }
        } ?: error("No text field \"$label\"; shown: ${texts(activity)}")
        node.config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(value))
        settle()
    }

    fun screenshot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
