/*
 * Shows the add members screen as a navigation destination and decides three things first: the
 * toolbar title, the bundle the screen gets and whether to reset the add members view model. The
 * title comes from the constructor bundle when it has the title key, and from the back stack
 * entry's arguments otherwise. A called-from argument can put a starting screen id into the
 * bundle. Unless navigation started at the create room screen, the activity-scoped view model is
 * cleared once for each new dialog id before the screen draws.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITLE_SELECT_MEMBERS
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE_ADD_MEMBERS
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_ID
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersScreen
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersViewModel

/**
 * startBundle is shared by every invocation. startDestination decides whether view model state is
 * reset, and it is also passed on to the screen.
 */
class AddMembersDestination(private val startBundle: Bundle?,
    private val mainViewModel: ComposeMainViewModel,
    private val startDestination: String) {
  @Composable
  operator fun invoke(backStackEntry: NavBackStackEntry) {
    var bundle = startBundle
    // remember caches the argument title for this composition, so it is read from the entry only
    // once.
    val rememberedTitle = remember {
      backStackEntry.arguments?.getString(COMPOSE_ADD_MEMBERS_SCREEN_TITTLE)
    }
    // A title in the constructor bundle wins over the navigation argument.
    val membersTitle = if (bundle != null && bundle.containsKey(COMPOSE_ADD_MEMBERS_SCREEN_TITTLE)) {
      bundle.getString(COMPOSE_ADD_MEMBERS_SCREEN_TITTLE)
    } else {
      rememberedTitle
    }
    if (null != membersTitle) {
      // An unknown title value falls back to the screen's default label. No title at all gives the
      // add members string.
      val label = when (membersTitle) {
        COMPOSE_ADD_MEMBERS_SCREEN_TITTLE_ADD_MEMBERS -> stringResource(R.string.tAddMembers)
        COMPOSE_ADD_MEMBERS_SCREEN_TITLE_SELECT_MEMBERS -> stringResource(R.string.tAddParticipant)
        else -> ComposeScreens.ComposeAddMembersScreen.label
      }
      mainViewModel.setToolbarTitle(label)
    } else {
      mainViewModel.setToolbarTitle(stringResource(R.string.tAddMembers))
    }
    val arguments = backStackEntry.arguments
    if ((arguments != null) && arguments.containsKey(COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM)) {
      Log.d(TAG,
          "ComposeNavHostControllerPrimary: " + backStackEntry.arguments?.containsKey(COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM))
      // With no constructor bundle a fresh one is made here. Otherwise the put below writes into
      // startBundle itself, so the value stays for later invocations.
      if (null === startBundle) {
        bundle = Bundle()
      }
      val addMembersCalledFromStr = arguments.get(COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM) as
          String
      // Only screen id 36 is passed on as the starting screen
      if (TextUtils.isDigitsOnly(addMembersCalledFromStr) &&
          (addMembersCalledFromStr.toInt() == SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM) && (null !== bundle)) {
        bundle.putInt(COMPOSE_STARTING_SCREEN, addMembersCalledFromStr.toInt())
      }
    }
    if (startDestination != ComposeScreens.ComposeCreateRoomScreen.route) {
      val owner = LocalContext.current as ComponentActivity
      val addMembersVM = viewModel<ComposeAddMembersViewModel>(owner)
      var currentDialogId = 0
      // A missing bundle or key leaves the id at zero, and zero never triggers the reset.
      if ((null !== startBundle) && startBundle.containsKey(COMPOSE_STARTING_ID)) {
        currentDialogId = startBundle.getInt(COMPOSE_STARTING_ID)
      }
      // Example: with lastOpenedDialogID 0 and a starting id of 5, the search, drop-down and
      // selection are reset and then 5 is stored, so later recompositions with id 5 skip this
      // block.
      if (addMembersVM.dropDownValues.isNotEmpty() && (0 != currentDialogId) &&
          (currentDialogId != addMembersVM.lastOpenedDialogID)) {
        //Avoid to execute it for every recomposition
        addMembersVM.dropDownSelectedItem.value = addMembersVM.dropDownValues[0]
        addMembersVM.setSearchedFor("")
        addMembersVM.dropDownSelectedItem.value = addMembersVM.dropDownValues[0]
        addMembersVM.clearListOfSelectedBuddiesForJustAddMembersScreen()
        addMembersVM.lastOpenedDialogID = currentDialogId
      }
    }
    ComposeAddMembersScreen(bundle, mainViewModel, screenStartedAddMembersScreen = startDestination)
  }
}
