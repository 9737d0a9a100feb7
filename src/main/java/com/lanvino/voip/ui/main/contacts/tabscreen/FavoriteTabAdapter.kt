/*
 * Starts with the list it is given. Once onStart is called, it replaces the whole list with each
 * list that listData emits and redraws every row. Each row is a single TextView with the
 * favourite's name, and the same name serves as the fast scroller's section label. Taps pass the
 * bound item, not a position, to the callbacks.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.FavoriteTabPresenter
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/** The favourites list: one name a row; a tap and a long tap go to the screen. */
class FavoriteTabAdapter(
    private val listData: Flowable<List<FavoriteTabPresenter.Item>>,
    private var data: List<FavoriteTabPresenter.Item>,
    private val onClick: (FavoriteTabPresenter.Item) -> Unit,
    private val onLongClick: (FavoriteTabPresenter.Item, View) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<FavoriteTabAdapter.Holder>(), FastScrollerRecyclerView.SectionNames {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    /** Follows the list while the screen is started. */
    fun onStart(disposables: CompositeDisposable) {
        /**
         * Until onStart is called, the rows keep showing the list passed to the constructor.
         */
        listData.subscribeOnStart(disposables) {
            data = it
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_item, parent, false) as TextView
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = item.favoriteDataItem().name
        holder.name.setOnClickListener { onClick(item) }
        holder.name.setOnLongClickListener {
            // Returning true consumes the long tap, so no click follows it.
            onLongClick(item, it)
            true
        }
    }

    override fun getItemCount() = data.size

    /**
     * Uses the same text as the row, so the scroller shows the name found at that position.
     */
    override fun sectionNameAt(position: Int) = data[position].favoriteDataItem().name
}
