/*
 * Shows the list of quick responses, used as decline options, together with the call-reminder
 * switch and its delay. The list comes from presenter.data and is shown through an adapter.
 * Adding, editing and removing are done in dialogs chosen by id, with the mode and the item passed
 * in a Bundle. Each change is written through QuickResponseHelper, and then updateUI reloads the
 * switch, the delay label, the delay row's visibility and the list. The presenter is subscribed in
 * onStart and unsubscribed in onStop. Unfinished dialog text is kept in
 * presenter.inputEditTextValue across state saves.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.QuickResponsePreferenceLayoutBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class QuickResponsePreferenceScreen :
    AbstractScreen<QuickResponsePreferencePresenter, QuickResponsePreferenceLayoutBinding>()
{
    /**
     * Set in onCreate; updateUI uses mAdapter, so it must not run before onCreate.
     */
    private lateinit var mLayoutManager: PatchedLinearLayoutManager

    private lateinit var mAdapter: QuickResponsePreferenceAdapter
    val quickResponseHelper: QuickResponseHelper
        get() = BriaGraph.quickResponseHelper

    /**
     * Field of the latest add/edit dialog; it is replaced each time that dialog is created and
     * read by onSaveState.
     */
    private var inputEditText: EditText? = null

    /**
     * Sent as a serializable under KEY_MODE; EDIT also needs an item under
     * KEY_QUICK_RESPONSE_ITEM.
     */
    enum class MODE {
        ADD,
        EDIT
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): QuickResponsePreferenceLayoutBinding
    {
        return QuickResponsePreferenceLayoutBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceBundle: Bundle?)
    {
        super.onCreate(savedInstanceBundle)

        mLayoutManager = PatchedLinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false
        )
        binding.quickResponseRecycler.layoutManager = mLayoutManager

        // Tapping a row opens the edit dialog; its remove action opens the confirmation dialog.
        mAdapter = QuickResponsePreferenceAdapter(
           { item -> onItemClicked(item) },
           { item -> onRemoveItemClicked(item) }
        )


        mAdapter.setData(presenter.data)
        binding.quickResponseRecycler.adapter = mAdapter

        updateUI()
    }

    override fun onStart(stateBundle: Bundle?)
    {
        super.onStart(stateBundle)

        // The add dialog gets no item, so createDialog fills its field from the saved draft.
        binding.quickResponseAddButton.onClick {
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODE, MODE.ADD)
            showDialog(QUICK_ITEM_DIALOG, bundle)
        }

        binding.callReminderSwitchId.onClick {
            // Stores the switch's current state, then updateUI sets the switch again from the
            // stored value.
            quickResponseHelper.storeCallReminderEnabled(binding.callReminderSwitchId.isChecked)
            updateUI()
        }

        binding.callReminderContainterEnabled.onClick {
            // The container stores the inverse of the switch, so tapping the row toggles the
            // setting without touching the switch.
            quickResponseHelper.storeCallReminderEnabled(!binding.callReminderSwitchId.isChecked)
            updateUI()
        }
        binding.callReminderContainter.onClick {
            // createDialogForResult hosts this screen in a dialog; its reply comes back through
            // onNewMessage.
            showScreenForResult(EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        }

        presenter.subscribe(this)

    }

    override fun onSaveState(state: Bundle)
    {
        super.onSaveState(state)

        // Only a dialog that is still open has a draft; a closed one's field is detached.
        if (inputEditText?.isAttachedToWindow == true)
        {
            // Kept so that createDialog can put the draft back when the add dialog is built again.
            presenter.inputEditTextValue = inputEditText!!.text.toString()
        }
    }

    internal fun onItemClicked(item: QuickResponsePreferenceItem)
    {
        val bundle = Bundle()
        bundle.putSerializable(KEY_QUICK_RESPONSE_ITEM, item)
        bundle.putSerializable(KEY_MODE, MODE.EDIT)
        showDialog(QUICK_ITEM_DIALOG, bundle)
    }

    internal fun onRemoveItemClicked(item: QuickResponsePreferenceItem)
    {
        val bundle = Bundle()
        bundle.putSerializable(KEY_QUICK_RESPONSE_ITEM, item)
        showDialog(QUICK_REMOVE_ITEM_DIALOG, bundle)
    }

    override fun onStop(isFinishing: Boolean)
    {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    override fun getPresenterClass(): Class<out QuickResponsePreferencePresenter> {
        return QuickResponsePreferencePresenter::class.java
    }

    override fun getTitle(): String?
    {
        return activity.getString(R.string.tDeclineOptions)
    }

    override fun onPresenterEvent(event: PresenterEvent) {}


    override fun createDialog(dialogId: Int, data: Bundle?): Dialog?
    {
        val item: QuickResponsePreferenceItem?
        val mode: MODE?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, the typed getSerializable is used; older versions cast the untyped
            // result.
            item = data?.getSerializable(KEY_QUICK_RESPONSE_ITEM, QuickResponsePreferenceItem::class.java)
            mode = data?.getSerializable(KEY_MODE, MODE::class.java)
        } else {
            item = data?.getSerializable(KEY_QUICK_RESPONSE_ITEM) as QuickResponsePreferenceItem?
            mode = data?.getSerializable(KEY_MODE) as MODE?
        }

        return when (dialogId) {
            QUICK_ITEM_DIALOG -> {
                inputEditText = EditText(activity)
                val inputEditTextValue =
                    if (item == null) presenter.inputEditTextValue else item.text
                presenter.inputEditTextValue = ""
                inputEditText!!.setText(inputEditTextValue)
                showKeyboard(inputEditText!!)
                AlertDialog.Builder(activity)
                    .setView(inputEditText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk)
                    { dialog, id ->
                        if (inputEditText!!.text.trim().isEmpty())
                        {
                            toastShort(R.string.tEmptyDeclineOption)
                            dismissDialog(dialogId)
                            return@setPositiveButton
                        }
                        when (mode) {
                            MODE.ADD -> if (inputEditText!!.text.toString()
                                    .isNotEmpty()
                            ) {
                                val text = inputEditText!!.text.toString()
                                val newItem =
                                    QuickResponsePreferenceItem(text, false)
                                quickResponseHelper.addQuickResponseItem(newItem)
                                updateUI()
                            }
                            MODE.EDIT -> {
                                val text = inputEditText!!.text.toString()
                                // Unchanged text closes the dialog without writing anything.
                                if (text == item!!.text) {
                                    dismissDialog(dialogId)
                                    return@setPositiveButton
                                }
                                // The old text is the lookup key, so with duplicates only the
                                // first match is replaced.
                                val key = item.text
                                val newItem =
                                    QuickResponsePreferenceItem(text, false)
                                quickResponseHelper.modifyQuickResponseItem(key, newItem)
                                updateUI()
                            }
                            null -> {}
                        }
                    }
                    .setCancelable(false)
                    .create()
            }
            QUICK_REMOVE_ITEM_DIALOG -> {
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.tChatRoomRemove) + ' ' + item?.text + " quick response?")
                    .setNegativeButton(R.string.tNo, null)
                    .setPositiveButton(R.string.tYes)
                    { dialog, id ->
                        quickResponseHelper.removeQuickResponseItem(item!!.text)
                        updateUI()
                    }
                    .setCancelable(false)
                    .create()
            }
            else -> super.createDialog(dialogId, data)
        }
    }

    /**
     * createDialog calls this before the dialog is built, so showing the keyboard is posted 400 ms
     * later, while focus is requested at once.
     */
    private fun showKeyboard(editText: EditText)
    {
        editText.requestFocus()
        post(
            {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            },
            400
        )
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        // Only the delay screen is hosted in a ScreenHolderDialog carrying the given bundle; other
        // screens go to the default.
        return if (whichScreen === EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        {
            ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(5)
                .bundle(data)
                .build()
        }
        else
        {
            super.createDialogForResult(whichScreen, data)
        }

    }

    override fun onNewMessage(data: Bundle, fromScreen: IScreenEnum)
    {
        super.onNewMessage(data, fromScreen)
        // A message from the delay screen means the delay may have changed, so the label is
        // reloaded.
        if (fromScreen === EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        {
            updateUI()
        }
    }

    fun updateUI()
    {
        binding.callReminderSwitchId.isChecked = quickResponseHelper.getCallReminderEnabled()
        binding.callReminderDelayLabel.setText(
            quickResponseHelper.switchIntDelayToString(
                quickResponseHelper.getCallReminderDelay()
            )
        )

        // INVISIBLE keeps the delay row's space, so the layout does not shift when the reminder is
        // turned off.
        if (quickResponseHelper.getCallReminderEnabled())
            binding.callReminderContainter.visibility = View.VISIBLE
        else
            binding.callReminderContainter.visibility = View.INVISIBLE

        mAdapter.setData(presenter.data)
    }

    companion object {
        private const val TAG = "QuickResponsePreferenceScreen"

        /**
         * The ids createDialog switches on; any other id goes to the superclass.
         */
        private const val QUICK_ITEM_DIALOG = 10485877

        private const val QUICK_REMOVE_ITEM_DIALOG = 10485893

        private const val KEY_QUICK_RESPONSE_ITEM = "KEY_QUICK_RESPONSE_ITEM"
        private const val KEY_MODE = "KEY_MODE"
    }
}
