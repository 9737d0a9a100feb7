/*
 * Shows each of the presenter's calls as one view-pager page. Each page is a text view holding the
 * presenter's description of that call, and the pager opens on the current call.
 */
package com.lanvino.voip.ui.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.databinding.CallActivityCoordinatorBinding
import com.lanvino.common.uiframework.screens.AbstractScreen

/** The phone call screen: one page per call, opened on the current one. */
class CallCoordinatorScreen : AbstractScreen<CallCoordinatorPresenter, CallActivityCoordinatorBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = CallActivityCoordinatorBinding.inflate(inflater)

    override fun getPresenterClass() = CallCoordinatorPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        // The adapter reads this list, fetched here once, for its page count and page contents.
        val calls = presenter.calls
        binding.callScreenViewPager.adapter = object : PagerAdapter() {
            override fun getCount() = calls.size

            // instantiateItem returns the page view itself as its key, so an identity check
            // matches each page to its view.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                TextView(container.context).apply {
                    text = presenter.describe(calls[position])
                    container.addView(this)
                }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        // With calls [A, B, C] and B current, this opens the second page. indexOf gives -1 for a
        // null current call or one not in the list, which ViewPager treats as the first page.
        binding.callScreenViewPager.currentItem = calls.indexOf(presenter.currentCall)
    }
}
