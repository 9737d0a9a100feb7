/*
 * Shows a Jetpack Compose screen inside a dialog window and passes what the user does there back
 * to the rest of the app. onCreateDialog inflates a holder layout, makes it the dialog's content,
 * and picks the background and window size from the "composeDialogSize" argument. onCreateView
 * then fills the ComposeView inside that same layout with ComposeMainScreen, starting at the route
 * stored in ComposeDialogCreator.currentComposeDialogRouteShowing. Two event collectors turn
 * screen events into dismissals, navigation through ComposeDialogCreator.coordinator, toasts, or a
 * result Bundle emitted on ComposeDialogCreator.resultFlow. onCreateView relies on dialogView,
 * which only onCreateDialog assigns.
 */
package com.lanvino.voip.composeui.composedialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.toastLong
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.ComposeResult
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.PickedBuddies
import com.lanvino.voip.composeui.ResultFromComposeType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ComposeDialog : DialogFragment() {
    /**
     * Assigned in onCreateDialog and read in onCreateView; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogView: View
    /**
     * Read once when the fragment instance is constructed, so a theme change made while the dialog
     * is open is not picked up.
     */
    private val isDarkTheme: Boolean = BriaGraph.theme.isDarkMode()
    /**
     * Starts as an empty string and is updated with each primary navigation destination the
     * Compose screen reports, so outside code can observe which route the dialog shows. Being a
     * StateFlow, it does not re-emit a destination equal to the current one.
     */
    val dialogCurrentDestination: MutableStateFlow<String> = MutableStateFlow("")
    fun isDarkTheme(): Boolean {
        return isDarkTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's layout params are not applied; the window size is
        // set separately below.
        dialogView = inflater.inflate(R.layout.compose_fragment_holder, null)
        val dialog = Dialog(requireContext())
        dialog.setContentView(dialogView)
        // Only FULL_SCREEN gets the full-screen background; every other size, an unknown value, or
        // a missing argument gets the default background.
        if (arguments?.getString("composeDialogSize") == ComposeDialogSize.FULL_SCREEN.name) {
            dialog.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.compose_dialog_background_full_screen))
        } else {
            dialog.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.compose_dialog_background))
        }
        // When the key is absent, the window keeps its default layout, the same as DEFAULT.
        if (arguments?.containsKey("composeDialogSize") == true) {
            when (arguments?.getString("composeDialogSize")) {
                ComposeDialogSize.DEFAULT.name -> {
                    // leave the window's default layout
                }
                ComposeDialogSize.FULL_SCREEN.name -> {
                    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                ComposeDialogSize.WRAP_CONTENT.name -> {
                    dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Subtracts the padding once per side. For example, a 1080 px wide screen with a
                // 16 px padding gives 1080 - 16 * 2 = 1048 px; height is derived the same way.
                ComposeDialogSize.FULL_SCREEN_TABLET_WITH_PADDING.name -> {
                    val displayMetrics = requireActivity().resources.displayMetrics
                    val width = displayMetrics.widthPixels - requireActivity().resources.getDimensionPixelSize(R.dimen.list_item_left_padding) * 2
                    val height = displayMetrics.heightPixels - requireActivity().resources.getDimensionPixelSize(R.dimen.list_item_left_padding) * 2
                    dialog.window?.setLayout(width, height)
                }
                // These values are raw pixels, not dp, so the dialog's visible size changes with
                // screen density.
                ComposeDialogSize.FIXED_SIZE.name -> {
                    dialog.window?.setLayout(480, 720)
                }
                ComposeDialogSize.MAX_HEIGHT_MIN_WIDTH.name -> {
                    dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                ComposeDialogSize.MIN_HEIGHT_MAX_WIDTH.name -> {
                    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // The product is a Double and toInt truncates it. For example, 1080 * 0.7 = 756.0
                // becomes 756, and 1081 * 0.7 = 756.7 also becomes 756.
                ComposeDialogSize.SEVENTY_PERCENT_SCREEN_SIZE.name -> {
                    val displayMetrics = requireActivity().resources.displayMetrics
                    val width = displayMetrics.widthPixels * 0.7
                    val height = displayMetrics.heightPixels * 0.7
                    dialog.window?.setLayout(width.toInt(), height.toInt())
                }
                // Integer division drops the remainder, so a 1081 px width gives 540.
                ComposeDialogSize.HALF_SCREEN_SIZE.name -> {
                    val displayMetrics = requireActivity().resources.displayMetrics
                    val width = displayMetrics.widthPixels / 2
                    val height = displayMetrics.heightPixels / 2
                    dialog.window?.setLayout(width, height)
                }
                else -> {
                    // unknown size: leave the window's default layout
                }
            }
        }

        return dialog
    }


    /**
     * Only delegates to the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Looks up the ComposeView in the layout inflated by onCreateDialog, not in the inflater
        // passed here; the !! throws if the layout lacks that id.
        dialogView.findViewById<ComposeView>(R.id.cfh_compose_holder)!!.run {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, not as
            // soon as the view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ComposeBriaMaterialTheme(
                    colorPallet = ColorPallet.BRIA_BRANDING,
                    isDarkTheme = isDarkTheme()
                ) {
                    // Two separate controllers, one for the primary nav host and one for the
                    // secondary nav host of the main screen.
                    val navController = rememberNavController()
                    val innerNavController = rememberNavController()
                    // Read when this composition first runs, so the creator must set the route
                    // before the dialog is shown; a later change does not move an open dialog.
                    val startDestination = ComposeDialogCreator.currentComposeDialogRouteShowing
                    ComposeMainScreen(
                        navHostControllerPrimary = navController,
                        navHostControllerSecondary = innerNavController,
                        startDestination = startDestination,
                        startBundle = arguments,
                        deviceType =
                        if (AndroidUtils.Screen.isPhone(requireContext())) {
                            DeviceType.Phone
                        } else {
                            DeviceType.LargeTablet
                        },
                        entitledToCloudFeaturesLambdaForCompose = {
                            BriaGraph.telephonyManager.storeStatus.isUnlocked()
                        },
                        isDarkMode = isDarkTheme(),
                        composeSetNewTheme = {
                            toastLong(requireContext(), "Feature setting theme in compose is not yet implemented")
                        },
                        openBurgerMenu = { },
                        setCurrentDeviceOrientation = { },
                        currentJetpackComposePrimaryNavigationDestination = { destinationString ->
                            lifecycleScope.launch {
                                // The callback is not a suspend function, so the emit runs in a
                                // coroutine tied to the fragment's lifecycle.
                                dialogCurrentDestination.emit(destinationString)
                            }
                        },
                        jetpackComposeEvents = { eventFlow ->
                            lifecycleScope.launchWhenCreated {
                                // launchWhenCreated suspends collection while the lifecycle is
                                // below CREATED and cancels it when the lifecycle is destroyed, so
                                // events arriving after destruction are not handled.
                                eventFlow.collect { event ->
                                    when (event) {
                                        is ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose -> {
                                            dismiss()
                                        }
                                        is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId -> {
                                            // The dialog is dismissed before navigating. If
                                            // coordinator is null, the safe calls skip navigation,
                                            // so the dialog closes with no screen change.
                                            dismiss()
                                            val args = Bundle(1)
                                            args.putLong("CHAT_ROOM", event.id)
                                            ComposeDialogCreator.coordinator?.flow()?.withBundle(args)?.goTo(EMainScreenList.CONVERSATION)
                                        }
                                        is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy -> {

                                            // Packs the picked buddies under the "ComposeResult"
                                            // key with the one-on-one conversation type; whoever
                                            // collects resultFlow reads this key.
                                            val bundle = Bundle().apply {
                                                putParcelable(
                                                    "ComposeResult",
                                                    ComposeResult(
                                                        type = ResultFromComposeType.JOIN_CONVERSATION_1_ON_1,
                                                        pickedBuddies = PickedBuddies(event.buddies)
                                                    )
                                                )
                                            }
                                            // emit is a suspend call, so dismiss runs only after
                                            // the emit has returned.
                                            ComposeDialogCreator.resultFlow.emit(bundle)
                                            dismiss()
                                        }
                                        is ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo -> {
                                            val bundle = Bundle().apply {
                                                // The event's flag chooses between the
                                                // single-message and multi-message forward types;
                                                // the buddies are packed the same way in both
                                                // branches.
                                                if (event.isItSingleMessage) {
                                                    putParcelable(
                                                        "ComposeResult",
                                                        ComposeResult(
                                                            type = ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                                                            pickedBuddies = PickedBuddies(event.buddies)
                                                        )
                                                    )
                                                } else {
                                                    putParcelable(
                                                        "ComposeResult",
                                                        ComposeResult(
                                                            type = ResultFromComposeType.FORWARD_MESSAGES_TO,
                                                            pickedBuddies = PickedBuddies(event.buddies)
                                                        )
                                                    )
                                                }
                                            }
                                            // As with the conversation result, the result is
                                            // emitted first and the dialog is dismissed
                                            // afterwards.
                                            ComposeDialogCreator.resultFlow.emit(bundle)
                                            dismiss()

                                        }
                                    }
                                }
                            }
                        },
                        jetpackComposeDialogEvents = { eventFlow ->
                            lifecycleScope.launchWhenCreated {
                                // A second, independent collector for dialog-specific events. It
                                // follows the same lifecycle rules as the first collector, and its
                                // dismiss and navigation behave the same way.
                                eventFlow.collect { event ->
                                    when (event) {
                                        is ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose -> {
                                            dismiss()
                                        }
                                        is ComposeMainViewModel.JetpackComposeEventsForDialog.NavigateToRoomWhereId -> {
                                            dismiss()
                                            val args = Bundle(1)
                                            args.putLong("CHAT_ROOM", event.id)
                                            ComposeDialogCreator.coordinator?.flow()?.withBundle(args)?.goTo(EMainScreenList.CONVERSATION)
                                        }

                                        is ComposeMainViewModel.JetpackComposeEventsForDialog.ShowLongToast -> {
                                            // Uses requireContext, which throws if the fragment is
                                            // no longer attached when the event arrives.
                                            Toast.makeText(requireContext(), event.msg, Toast.LENGTH_LONG).show()
                                        }
                                        is ComposeMainViewModel.JetpackComposeEventsForDialog.ShowShortToast -> {
                                            Toast.makeText(requireContext(), event.msg, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
        // The Compose content is already attached to dialogView, which is the dialog's content
        // view. This call therefore only returns whatever the base class provides as the
        // fragment's own view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
