/*
 * Subclasses only say how an item becomes text. The adapter holds the list, which setData replaces
 * as a whole before every row is redrawn.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.voip.R

/**
 * A list of texts, each row with a remove button: a tap on the row calls [onItemClick], a tap on
 * the button [onRemoveClick].
 */
abstract class PreferenceItemAdapter<T>(
    private val onItemClick: (T) -> Unit,
    private val onRemoveClick: (T) -> Unit
) : RecyclerView.Adapter<PreferenceItemAdapter.Holder>() {
    /**
     * Empty until setData is first called.
     */
    private var items: List<T> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // Both views are required: a row layout missing either id throws when the holder is made.
        val text: TextView = view.findViewById<TextView>(R.id.preference_item_text)!!
        val remove: View = view.findViewById<View>(R.id.preference_item_remove)!!
    }

    protected abstract fun textOf(item: T): String

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<T>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.preference_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = textOf(item)
        // The listeners capture the bound item, so a tap passes that item rather than a position.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.remove.setOnClickListener { onRemoveClick(item) }
    }
}
