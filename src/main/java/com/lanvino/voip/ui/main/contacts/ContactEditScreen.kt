/*
 * Edits the name and company of an address-book contact, with views built in code rather than from
 * a layout. inflateLayoutAndGetBinding stacks two fields and a Save button in a vertical
 * LinearLayout and wraps them in the hand-written Binding. onCreate fills the fields from the
 * contact named by CONTACT_ID and wires Save to write the trimmed text back with Contact.update.
 * The Presenter carries no logic, and no presenter events are handled.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

/**
 * Edits the name and company of the address-book contact that the bundle names (CONTACT_ID, as
 * ContactDisplayScreen.bundleForAndroidContact writes it); Save writes them and goes back.
 */
class ContactEditScreen : AbstractScreen<ContactEditScreen.Presenter, ContactEditScreen.Binding>() {
    class Presenter : AbstractPresenter()

    class Binding(private val root: LinearLayout, val name: EditText, val company: EditText, val save: Button) : ViewBinding {
        override fun getRoot() = root
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): Binding {
        val context = inflater.context
        val name = EditText(context).apply { setHint(R.string.tName) }
        val company = EditText(context).apply { setHint(R.string.tCompany) }
        val save = Button(context).apply { setText(R.string.tSave) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(company)
            addView(save)
        }
        return Binding(root, name, company, save)
    }

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        // Without CONTACT_ID the fields stay empty and Save gets no listener.
        val id = data?.getString("CONTACT_ID") ?: return
        // If the contact cannot be loaded, the fields stay empty, but Save still writes to that
        // id.
        Contact.load(activity, id)?.let {
            binding.name.setText(it.displayName)
            binding.company.setText(it.company)
        }
        binding.save.onClick {
            // The result of Contact.update is not checked; the screen closes either way.
            Contact.update(BriaGraph.application, id, binding.name.text.toString().trim(), binding.company.text.toString().trim())
            // Closes the dialog when the screen is shown in one; otherwise it goes back in the
            // navigation flow.
            if (isInsideDialog()) dismissScreenHolderDialog() else coordinator.flow().goBack()
        }
    }
}
