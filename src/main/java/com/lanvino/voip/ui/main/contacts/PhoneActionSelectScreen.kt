/*
 * Builds the sheet's views in code, then onCreate reads the number and the optional name from the
 * bundle, writes the title and wires the three buttons. The number is resolved once in onCreate
 * and captured by every click handler. Each handler does its action and then calls close, which
 * dismisses the holding dialog or goes back one step in the flow.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

/**
 * The phone action sheet for one number (KEY_PHONE_NUMBER) of a contact (KEY_CONTACT_NAME): call
 * it, call it from the device's dialer, or copy it. Each action closes the sheet.
 */
class PhoneActionSelectScreen : AbstractScreen<PhoneActionSelectScreen.Presenter, PhoneActionSelectScreen.Binding>() {
    class Presenter : AbstractPresenter()

    class Binding(private val root: LinearLayout, val title: TextView, val call: Button, val callFromDevice: Button, val copy: Button) :
        ViewBinding {
        override fun getRoot() = root
    }

    /**
     * Views are made in code with no layout file, stacked vertically in the order they are added:
     * title, call, call from device, copy.
     */
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): Binding {
        val context = inflater.context
        val title = TextView(context)
        val call = Button(context).apply { setText(R.string.tCall) }
        val callFromDevice = Button(context).apply { setText(R.string.tCallFromDevice) }
        val copy = Button(context).apply { setText(R.string.tCopyNumber) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(title, call, callFromDevice, copy).forEach { addView(it) }
        }
        return Binding(root, title, call, callFromDevice, copy)
    }

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    /**
     * When the bundle has no number, or a value of another type, onCreate returns before the title
     * and buttons are set, so the title stays empty and the buttons do nothing.
     */
    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        // The contact display puts the number as a String, the room members as a PhoneNumber.
        val number = when (val value = data?.get("KEY_PHONE_NUMBER")) {
            is String -> value
            is PhoneNumber -> value.number
            else -> return
        }
        val name = data?.getString("KEY_CONTACT_NAME")
        // A missing or empty name shows just the number; otherwise the title is two lines, name
        // over number.
        binding.title.text = if (name.isNullOrEmpty()) number else "$name\n$number"
        binding.call.onClick {
            BriaGraph.phoneCtrl.call(number, null, name, "contacts")
            close()
        }
        binding.callFromDevice.onClick {
            // ACTION_DIAL opens the device dialer with the number filled in; the user still places
            // the call there.
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
            close()
        }
        binding.copy.onClick {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is the name when there is one, else the number itself.
            clipboard.setPrimaryClip(ClipData.newPlainText(name ?: number, number))
            toastShort(R.string.tNumberCopied)
            close()
        }
    }

    private fun close() {
        if (isInsideDialog()) dismissScreenHolderDialog() else coordinator.flow().goBack()
    }
}
