/*
 * Shows one row per Contact.Phone with its type and number, and passes the tapped row's position
 * to onClick, so the caller indexes its own copy of the list. Rows are inflated from
 * phone_list_item and given the branded selection ripple.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R

/** The numbers of a favourite to call, type and number a row; a tap hands on the row's position. */
class FavoriteCallOptionsAdapter(
    private val phoneNumbers: List<Contact.Phone>,
    private val onClick: (Int) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<FavoriteCallOptionsAdapter.Holder>() {

    class Holder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        val type = view.findViewById<TextView>(R.id.phone_list_item_type)
        val number = view.findViewById<TextView>(R.id.phone_list_item_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.phone_list_item, parent, false) as ViewGroup
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.type.text = phoneNumbers[position].type
        holder.number.text = phoneNumbers[position].number
        // The position is read at tap time through bindingAdapterPosition rather than captured at
        // bind time, so it matches the row's current place in the adapter.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = phoneNumbers.size
}
