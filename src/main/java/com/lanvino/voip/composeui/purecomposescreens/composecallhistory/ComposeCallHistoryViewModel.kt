/*
 * Keeps the call history screen's selected tab in Compose snapshot state, and reaches the call log
 * repository through BriaGraph on each access rather than caching it.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.modules.BriaGraph

/**
 * Composables that read selectedTab recompose whenever it is assigned, and it starts at 1.
 */
class ComposeCallHistoryViewModel() : ViewModel() {
    
    // index of the currently selected tab
    var selectedTab by mutableStateOf(1)
                                                      
    // retrieve call logs info
    protected val callLogRepo: CallLogRepository get() = BriaGraph.callLogRepo

}
