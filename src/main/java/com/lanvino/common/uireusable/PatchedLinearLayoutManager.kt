package com.lanvino.common.uireusable

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.util.Log

/**
 * A LinearLayoutManager that survives an adapter whose data changed under a pending layout: the
 * "Inconsistency detected" IndexOutOfBoundsException is logged and the layout pass dropped, and
 * predictive animations (which trip over it) are off.
 */
open class PatchedLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, "onLayoutChildren: inconsistent adapter data", e)
        }
    }

    override fun supportsPredictiveItemAnimations(): Boolean = false

    private companion object {
        const val TAG = "PatchedLinearLayoutManager"
    }
}
