/*
 * Shows the list of blocked numbers, two checkboxes for blocking calls with no number or anonymous
 * calls, and an add button. Changes to the list go through dialogs to the CallBlockingHelper taken
 * from BriaGraph; after each change, updateUI re-reads the checkbox values, the add-button rule
 * and the list from the presenter. Number text typed into the open dialog survives state saving:
 * onSaveState copies it to presenter.inputEditTextValue, and createDialog reads it back and then
 * clears it. onStart subscribes to the presenter and onStop unsubscribes.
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
import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallBlockingLayoutBinding

class CallBlockerScreen : AbstractScreen<CallBlockerPresenter, CallBlockingLayoutBinding>() {
    /**
     * Null until the first phone dialog is built; after that it points at the field of the most
     * recently created dialog, which onSaveState reads.
     */
    private var inputEditText: EditText? = null
    private lateinit var mLayoutManager: PatchedLinearLayoutManager
    private lateinit var mAdapter: CallBlockingAdapter

    /**
     * Put in the dialog bundle under KEY_MODE so the OK handler knows whether to add a new item or
     * replace an existing one.
     */
    enum class MODE {
        ADD,
        EDIT
    }

    /**
     * Read from BriaGraph on every access rather than stored in a field.
     */
    private val callBlockingHelper: CallBlockingHelper
        get() = BriaGraph.callBlockingHelper

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        CallBlockingLayoutBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLayoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.callBlockingRecycler.layoutManager = mLayoutManager

        // Tapping an item opens the edit dialog, and its remove control opens the confirmation
        // dialog.
        mAdapter = CallBlockingAdapter(
            ::onItemClicked,
            ::onRemoveItemClicked
        )
        mAdapter.setData(presenter.data)
        binding.callBlockingRecycler.adapter = mAdapter

        // Must run after mAdapter is assigned, because updateUI calls mAdapter.setData and the
        // lateinit field would throw if it were still unset.
        updateUI()
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        binding.addButton.onClick {
            val bundle = Bundle().apply {
                putSerializable(KEY_MODE, MODE.ADD)
            }
            showDialog(PHONE_ITEM_DIALOG, bundle)
        }
        // Saves the checkbox's isChecked value at click time; updateUI later reloads the shown
        // state from the presenter.
        binding.incomingCallNoNumber.onClick {
            presenter.storeBlockNoNumber(binding.incomingCallNoNumber.isChecked)
        }
        binding.incomingCallAnonymous.onClick {
            presenter.storeBlockAnonymous(binding.incomingCallAnonymous.isChecked)
        }
        // Paired with unsubscribe in onStop so the presenter holds this screen only while it is
        // started.
        presenter.subscribe(this)
    }

    fun onItemClicked(callBlockingItem: CallBlockingItem) {
        val bundle = Bundle()
        bundle.putSerializable(KEY_CALL_BLOCKING_ITEM, callBlockingItem)
        bundle.putSerializable(KEY_MODE, MODE.EDIT)
        showDialog(PHONE_ITEM_DIALOG, bundle)
    }

    fun onRemoveItemClicked(callBlockingItem: CallBlockingItem) {
        val bundle = Bundle()
        bundle.putSerializable(KEY_CALL_BLOCKING_ITEM, callBlockingItem)
        showDialog(REMOVE_ITEM_DIALOG, bundle)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    /**
     * Keeps text the user has typed so that createDialog can refill the field when the dialog is
     * rebuilt.
     */
    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        if (inputEditText != null) {
            presenter.inputEditTextValue = inputEditText!!.text.toString()
        }
    }

    override fun getTitle(): String {
        return activity.getString(R.string.tCallBlocking)
    }

    /**
     * On API 33 and above the typed getSerializable overload is used; older versions cast instead.
     * The add bundle has no item, so callBlockingItem is null in ADD mode, and the remove bundle
     * has no mode.
     */
    protected override fun createDialog(id: Int, data: Bundle?): Dialog {
        val callBlockingItem: CallBlockingItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getSerializable(KEY_CALL_BLOCKING_ITEM, CallBlockingItem::class.java)
        } else {
            data?.getSerializable(KEY_CALL_BLOCKING_ITEM) as CallBlockingItem?
        }

        val mode: MODE? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getSerializable(KEY_MODE, MODE::class.java)
        } else {
            data?.getSerializable(KEY_MODE) as MODE?
        }

        return when (id) {
            PHONE_ITEM_DIALOG -> {
                inputEditText = EditText(activity)
                // Example: the user types "555" in an add dialog and state is saved; the rebuilt
                // dialog shows "555". In edit mode the item's number is shown instead. The value
                // is then cleared so the next add dialog starts empty.
                val text =
                    if (callBlockingItem == null) presenter.inputEditTextValue else callBlockingItem.number
                presenter.inputEditTextValue = ""
                inputEditText!!.setText(text)
                showKeyboard(inputEditText!!)
                AlertDialog.Builder(activity)
                    .setView(inputEditText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk) { dialog, which ->
                        if (inputEditText!!.text.trim().isEmpty()) {
                            toastShort(R.string.tInvalidEmptyPhoneNumber)
                            dismissDialog(id)
                            return@setPositiveButton
                        }
                        when (mode) {
                            MODE.ADD -> {
                                // The helper decides whether the number may be added; if it
                                // refuses, the user sees a toast and the list stays unchanged.
                                if (callBlockingHelper.shouldAddCallBlockingItem(inputEditText!!.text.toString())) {
                                    callBlockingHelper.addCallBlockingItem(
                                        CallBlockingItem(
                                            inputEditText!!.text.toString(),
                                            false
                                        )
                                    )
                                    updateUI()
                                } else {
                                    toastShort(R.string.tCannotAddNumber)
                                }
                            }
                            MODE.EDIT -> {
                                // If the number was not changed, the dialog closes without calling
                                // the helper.
                                if (inputEditText!!.text.toString() == callBlockingItem!!.number) {
                                    dismissDialog(id)
                                    return@setPositiveButton
                                }
                                if (callBlockingHelper.shouldAddCallBlockingItem(inputEditText!!.text.toString())) {
                                    // The old number identifies the entry to replace; the new item
                                    // reuses the check from add mode.
                                    callBlockingHelper.modifyCallBlockingItem(
                                        callBlockingItem.number,
                                        CallBlockingItem(
                                            inputEditText!!.text.toString(),
                                            false
                                        )
                                    )
                                    updateUI()
                                } else {
                                    toastShort(R.string.tCannotAddNumber)
                                }
                            }
                            else -> {}
                        }
                    }
                    .setCancelable(false)
                    .create()
            }
            // The prompt is the remove text, a space, the number and '?', for example "<remove
            // text> 555?".
            REMOVE_ITEM_DIALOG -> AlertDialog.Builder(activity)
                .setMessage(
                    getString(R.string.tChatRoomRemove) + ' ' + callBlockingItem?.number + '?'
                )
                .setNegativeButton(R.string.tNo, null)
                .setPositiveButton(R.string.tYes) { dialog, which ->
                    callBlockingHelper.removeCallBlockingItem(callBlockingItem!!.number)
                    updateUI()
                }
                .setCancelable(false)
                .create()
            else -> super.createDialog(id, data)
        }
    }

    /**
     * Focus is requested at once, but the soft keyboard is asked for only after a 400 ms delay
     * posted through post.
     */
    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        post({
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 400)
    }

    /**
     * Re-syncs all widgets from the presenter. INVISIBLE hides the add button but keeps its layout
     * space.
     */
    fun updateUI() {
        binding.incomingCallNoNumber.isChecked = presenter.noNumberValue
        binding.incomingCallAnonymous.isChecked = presenter.anonymousValue
        binding.addButton.visibility =
            if (presenter.shouldShowAddButton()) View.VISIBLE else View.INVISIBLE
        mAdapter.setData(presenter.data)
    }

    override fun getPresenterClass(): Class<out CallBlockerPresenter> {
        return CallBlockerPresenter::class.java
    }

    /**
     * Presenter events are ignored; the screen refreshes only through updateUI calls.
     */
    override fun onPresenterEvent(event: PresenterEvent) {}

    companion object {
        private const val TAG = "CallBlockerScreen"
        /**
         * Dialog ids given to showDialog and matched in createDialog; any other id falls through
         * to the superclass.
         */
        private const val PHONE_ITEM_DIALOG = 0xA00077
        private const val REMOVE_ITEM_DIALOG = 0xA00087
        private const val KEY_MODE = "KEY_MODE"
        private const val KEY_CALL_BLOCKING_ITEM = "KEY_CALL_BLOCKING_ITEM"
    }
}
