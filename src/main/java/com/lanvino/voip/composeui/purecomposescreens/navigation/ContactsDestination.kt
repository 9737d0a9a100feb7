/*
 * Destination content for the contacts screen: it writes the contacts label into the shared view
 * model's toolbar title, then composes the contacts UI.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.contactscreen.ComposeContacts
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class ContactsDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The back stack entry is unused here.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeContactsScreen.label)
        ComposeContacts()
    }
}
