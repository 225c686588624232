package com.quavolio.ebook.fourth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer
import java.io.File
import java.time.Duration
import javax.xml.parsers.DocumentBuilderFactory

/**
 * The app's start (README: `mvn -q test -Dtest=AppStart`), not a test: its name keeps it out of the
 * default test run. It starts the app in its host, Robolectric, the way a launcher does: the
 * Application from the manifest, then the launcher activity, and runs the main looper so that the app
 * moves on by itself, following each activity it starts. It clicks nothing. It prints the screen in
 * front, with the ids and texts of its visible views, and writes a PNG of it to target/start-screen.png.
 * The store's servers are the stand-in StoreServer, started first on this machine.
 */
class AppStart {

    @Test
    fun start() {
        val manifest = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
        val android = "http://schemas.android.com/apk/res/android"
        val pkg = manifest.documentElement.getAttribute("package")
        val application = manifest.getElementsByTagName("application").item(0) as org.w3c.dom.Element
        val needed = listOf(application.getAttributeNS(android, "name")).map { if (it.startsWith(".")) pkg + it else it }
        val missing = needed.filter { runCatching { Class.forName(it) }.isFailure }
        assertTrue("missing class: ${missing.joinToString()} (not in the build yet)", missing.isEmpty())

        println("store stand-in: ${StoreServer.start().address}")
        val result = JUnitCore.runClasses(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        assertTrue(result.wasSuccessful())
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Launch {
        @Test
        fun launch() {
            val context = RuntimeEnvironment.getApplication()
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            val info = context.packageManager.queryIntentActivities(launcher, 0).firstOrNull()
                ?: throw AssertionError("no launcher activity in the manifest")
            // the permissions the manifest asks for count as allowed, by a user who allowed them before
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                ?.let { shadowOf(context).grantPermissions(*it) }
            // -Dstart.activity=<class> starts that activity of the manifest instead, with the link
            // -Dstart.link=<uri> if given (README)
            var intent: Intent? = System.getProperty("start.activity")?.let {
                Intent(Intent.ACTION_VIEW, System.getProperty("start.link")?.let(Uri::parse)).setClassName(context, it)
            } ?: launcher.setClassName(context, info.activityInfo.name)
            var front: Activity? = null
            var hops = 0
            while (intent != null && hops++ < 10) {
                val cls = intent.component?.className?.let { name ->
                    runCatching { Class.forName(name) }.getOrElse { throw AssertionError("missing class: $name") }
                } ?: break
                println("start: ${cls.name}")
                @Suppress("UNCHECKED_CAST")
                front = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                intent = shadowOf(front).nextStartedActivity
                // work on other threads (delays, the network) may start the next one: up to 10 s
                for (wait in 1..100) {
                    if (intent != null) break
                    Thread.sleep(100)
                    shadowOf(Looper.getMainLooper()).idle()
                    intent = shadowOf(front).nextStartedActivity
                }
            }
            val screen = front ?: return
            ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
            println("front: ${screen.javaClass.name}")
            print(screen.window.decorView, "")
            val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (dialog != null) {
                println("dialog in front:")
                print(dialog.window!!.decorView, "  ")
            }
            val png = File("target/start-screen.png")
            png.outputStream().use { snapshot((dialog?.window ?: screen.window).decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${png.absolutePath}")
        }

        private fun print(view: View, indent: String) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }
            if (id != null || text != null) {
                println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }

        private fun snapshot(view: View): Bitmap {
            val width = view.width.takeIf { it > 0 } ?: 1080
            val height = view.height.takeIf { it > 0 } ?: 1920
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(android.graphics.Canvas(it)) }
        }
    }
}
