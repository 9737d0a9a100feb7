/*
 * Lets the user pick an address-book contact that is not a favourite yet and adds it. onCreate
 * queries the contacts once, sorted by display name, and keeps only the ids that favoritesApi does
 * not already hold. It then gives that snapshot to an inline RecyclerView adapter. The list is not
 * queried again while the screen is open. A tap adds the row's contact as a favourite and closes
 * the picker.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R

/**
 * Picks an address-book contact to add to the favourites: the contacts that are not favourites yet,
 * by name; a tap adds the contact and closes the picker.
 */
class FavoritesPickerScreen : AbstractScreen<FavoritesPickerScreen.Presenter, FavoritesPickerScreen.Binding>() {
    class Presenter : AbstractPresenter()

    class Binding(val list: RecyclerView) : ViewBinding {
        override fun getRoot() = list
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        Binding(RecyclerView(inflater.context).apply { layoutManager = PatchedLinearLayoutManager(inflater.context) })

    override fun getPresenterClass() = Presenter::class.java

    override fun getTitle(): String = getString(R.string.tFavoritesPick)

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        val favorites = BriaGraph.favoritesApi
        // Each entry pairs a contact id with its name, and a null name becomes an empty string.
        val contacts = mutableListOf<Pair<Int, String>>()
        // A null cursor leaves the list empty. Column 0 is the id and column 1 is the name, in the
        // order the projection asks for them.
        activity.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME),
            null, null, ContactsContract.Contacts.DISPLAY_NAME
        )?.use { c ->
            while (c.moveToNext()) {
                // isFavorite is checked row by row, on the thread running onCreate.
                if (!favorites.isFavorite(c.getInt(0))) contacts += c.getInt(0) to (c.getString(1) ?: "")
            }
        }
        binding.list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_item, parent, false)
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The root of favorite_list_item must be a TextView, or this cast throws
                // ClassCastException.
                val (id, name) = contacts[position]
                (holder.itemView as TextView).text = name
                // The listener is set again on each bind, so a recycled holder always acts on its
                // current row.
                holder.itemView.setOnClickListener {
                    // The contact is added before the screen closes, in the same way
                    // ContactEditScreen closes.
                    favorites.addFavorite(id, name)
                    if (isInsideDialog()) dismissScreenHolderDialog() else coordinator.flow().goBack()
                }
            }

            override fun getItemCount() = contacts.size
        }
    }
}
