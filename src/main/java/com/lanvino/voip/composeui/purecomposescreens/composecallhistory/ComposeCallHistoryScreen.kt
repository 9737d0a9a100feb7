/*
 * Shows a tab row of three call-history categories with the content for the chosen category below
 * it. The selected index lives in the view model: a tab click writes its index there, and both the
 * row's highlight and the content switch read it back. Indices map to categories only through the
 * order of listOfTypesOfCalls.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Because viewModel() returns one instance per owner, the tab screens that also call viewModel()
 * get this same model.
 */
@Composable
fun ComposeCallHistoryScreen(
    model: ComposeCallHistoryViewModel = viewModel()
) {
    // List order fixes the tab indices: 0 is ALL, 1 is MISSED and 2 is CONFERENCE.
    val listOfTypesOfCalls = listOf(
        CallHistoryTypes.ALL.typeOfCall,
        CallHistoryTypes.MISSED.typeOfCall,
        CallHistoryTypes.CONFERENCE.typeOfCall
    )

    Column() {
        TabRow(
            selectedTabIndex = model.selectedTab,
            backgroundColor = ComposeApplicationTheme.colors.background,
            contentColor = ComposeApplicationTheme.colors.primary
        ) {
            listOfTypesOfCalls.forEachIndexed() { index, title ->
                val isSelected = model.selectedTab == index

                // The index captured for each tab is what onClick stores, so tab positions and
                // list positions stay aligned.
                Tab(
                    selected = isSelected,
                    onClick = { model.selectedTab = index },
                    selectedContentColor = ComposeApplicationTheme.colors.primary,
                    unselectedContentColor = ComposeApplicationTheme.colors.primaryVariant
                ) {
                    // The title colour is set explicitly instead of relying on the tab's content colours
                    val textColor = if (isSelected) ComposeApplicationTheme.colors.primary
                    else ComposeApplicationTheme.colors.onBackground
                    Text(
                        text = title,
                        color = textColor,
                        style = ComposeApplicationTheme.typography.tabTitle,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                }
            }
        }

        // selectedTab must stay within 0..2 or the lookup throws. For example, 1 gives the MISSED
        // title and shows the missed-calls screen.
        when (listOfTypesOfCalls[model.selectedTab]) {
            CallHistoryTypes.ALL.typeOfCall -> {
                ComposeCallHistoryTabAllScreen()
            }
            CallHistoryTypes.MISSED.typeOfCall -> {
                ComposeCallHistoryTabMissedScreen()
            }
            CallHistoryTypes.CONFERENCE.typeOfCall -> {
                ComposeCallHistoryTabConferenceScreen()
            }
        }
    }
}
