/*
 * Runs an activity on the host under Robolectric with native graphics, shaped by system
 * properties, then prints what it shows and saves a PNG of the window. start() adjusts the
 * launcher intent, seeds a test contacts provider, runs the activity to resumed and idles the main
 * looper. printView then walks the view tree and hands each Compose root to printNode, which
 * prints that root's unmerged semantics text.
 */
package com.lanvino.voip

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.lanvino.voip.ui.main.contacts.ContactDisplayPresenter
import com.lanvino.voip.ui.main.contacts.TestContactsProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: does the host's part of a device start. It sends the manifest's
 * launcher intent (with -Dscreen=NAME, -Dactivity=CLASS, -Daction, -Dcontact=NAME:NUMBER and -Dextras=key=value,...), runs the activity to resumed, prints
 * the view tree and the Compose semantics text, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        System.getProperty("screen")?.takeIf { it.isNotBlank() }?.let { intent.putExtra("screen", it) }
        System.getProperty("activity")?.takeIf { it.isNotBlank() }?.let { intent.setClassName(context, it) }
        System.getProperty("action")?.takeIf { it.isNotBlank() }?.let { intent.action = it }
        // Each comma-separated entry needs an '=' and is split at the first '=' only. The value's
        // type is chosen in order: an integer if it parses, a Boolean only for exactly "true" or
        // "false", otherwise a string. For example, -Dextras=n=5,on=true,q=a=b puts Int 5, Boolean
        // true and the string "a=b", and an entry such as "x" is dropped.
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        // the host's address book, as a device has it; -Dcontact=NAME:NUMBER adds a contact and names it in the intent
        val contacts = Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
        // Only a value containing ':' adds a contact. It is split at the first ':' into a name and
        // one mobile number, and the id the provider returns goes into CONTACT_ID.
        System.getProperty("contact")?.takeIf { ':' in it }?.let {
            val (name, number) = it.split(':', limit = 2)
            intent.putExtra("CONTACT_ID", contacts.add(name, listOf(Phone.TYPE_MOBILE to number)))
                .putExtra("CONTACT_KIND", ContactDisplayPresenter.ContactKind.AndroidContact)
        }
        // The class comes from the intent's component, so -Dactivity decides which activity
        // starts; setup() takes it through create, start and resume.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className)
            .asSubclass(android.app.Activity::class.java), intent).setup().get()
        // Idling the main looper runs the work posted during startup before the tree is printed
        // and drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== ${activity.javaClass.name} resumed")
        printView(root, "")
        // drawn at the window's own size, as the window shows it
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The -Dpng property overrides the output path.
        val png = File(System.getProperty("png", "target/start.png"))
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${png.absolutePath}")
    }

    /**
     * Prints one line per visible view with its class, resource entry name and TextView text,
     * indenting two spaces per level. Children of a hidden group are skipped. A Compose root
     * prints its semantics tree even when that root itself is hidden.
     */
    private fun printView(view: View, indent: String) {
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        // runCatching covers ids that have no resource entry; such views print without a name.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        if (view.visibility == View.VISIBLE) println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewRootForTest) printNode(view.semanticsOwner.unmergedRootSemanticsNode, "$indent  ")
        if (view is ViewGroup && view.visibility == View.VISIBLE) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }

    /**
     * Prints the text, content description and editable text of a semantics node as bracketed
     * lines, then its children two spaces deeper. Because the nodes are unmerged, each child's
     * text keeps its own line.
     */
    private fun printNode(node: SemanticsNode, indent: String) {
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
        val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val editable = node.config.getOrNull(SemanticsProperties.EditableText)?.text
        listOfNotNull(texts?.let { "text: $it" }, description?.let { "icon: $it" }, editable?.let { "field: $it" })
            .forEach { println("$indent[$it]") }
        node.children.forEach { printNode(it, "$indent  ") }
    }
}
