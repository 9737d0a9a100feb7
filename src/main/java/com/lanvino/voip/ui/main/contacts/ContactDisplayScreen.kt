/*
 * Shows one contact's details (avatar, presence, name, company, phone numbers, email addresses)
 * and passes the user's taps to ContactDisplayPresenter. onCreate hides every detail view and
 * gives the saved bundle to the presenter. onStart subscribes the presenter and binds each emitted
 * ViewModel to the views and the toolbar menu, and onStop unsubscribes it. Presenter events lead
 * to toasts, navigation or dialogs, and createDialog builds each dialog from its id. The companion
 * builds launch bundles that pair a ContactKind under "CONTACT_KIND" with an identifier under
 * "CONTACT_ID".
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryItem
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.getGlideSafe
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ContactDisplayScreenPBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.google.android.material.snackbar.Snackbar
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.onEach

/**
 * The views are filled only from ViewModel emissions. The screen keeps no contact state of its own
 * apart from what the last emission wrote into the views and click handlers.
 */
class ContactDisplayScreen : AbstractScreen<ContactDisplayPresenter, ContactDisplayScreenPBinding>() {
    /**
     * Read from BriaGraph on every access, so a change to the graph's branding is picked up on the
     * next use.
     */
    private val branding: Branding
        get() = BriaGraph.branding

    /**
     * Each view getter looks the view up in binding on every access and caches nothing, so none of
     * them may be used before inflateLayoutAndGetBinding has produced the binding.
     */
    private val progress: ProgressBar
        get() = binding.contactDisplayScreenProgress

    private val contactPhoto: ImageView
        get() = binding.contactDisplayScreenContactImage

    private val presenceImage: ImageView
        get() = binding.contactDisplayScreenPresenceImage

    private val contactName: TextView
        get() = binding.contactDisplayScreenName

    private val company: TextView
        get() = binding.contactDisplayScreenCompany

    private val addFriendButton: TextView
        get() = binding.contactDisplayScreenAddFriend

    private val sendImTitle: TextView
        get() = binding.contactDisplayScreenSendImTitle

    private val sendImButton: TextView
        get() = binding.contactDisplayScreenSendImButton

    private val sendImDivider: View
        get() = binding.contactDisplayScreenSendImDivider

    private val emailTitle: TextView
        get() = binding.contactDisplayScreenMailTitle

    private val emailContainer: LinearLayout
        get() = binding.contactDisplayScreenMailItems

    private val emailDivider: View
        get() = binding.contactDisplayScreenMailDivider

    private val phonesContainer: LinearLayout
        get() = binding.contactDisplayScreenPhonesFakeList

    private val phonesBottomDivider: View
        get() = binding.contactDisplayScreenDivider

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ContactDisplayScreenPBinding {
        return ContactDisplayScreenPBinding.inflate(inflater)
    }

    /**
     * Events whose type is not ContactDisplayPresenter.Events are ignored. event.data must match
     * what each case casts it to: a String for the info toasts, a Bundle or null for phone select,
     * IM and dialer, and a non-null Bundle for the two edit events. Otherwise the cast throws.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is ContactDisplayPresenter.Events) {
            val type = event.type as ContactDisplayPresenter.Events

            Log.i("ContactDisplayScreen", "Presenter Event: " + type.name)

            when (type) {
                ContactDisplayPresenter.Events.SHOW_INFO_SHORT -> {
                    toastShort(event.data as String)
                }

                ContactDisplayPresenter.Events.SHOW_INFO_LONG -> {
                    toastLong(event.data as String)
                }

                // The bundle is passed through showDialog to createDialog, which opens the phone
                // action screen as a bottom sheet.
                ContactDisplayPresenter.Events.PHONE_SELECT -> showDialog(PHONE_NUMBER_ACTIONS_DIALOG, event.data as Bundle?)
                ContactDisplayPresenter.Events.SHOW_IM_CONVERSATION -> coordinator.flow(event.data as Bundle?).goTo(EMainScreenList.CONVERSATION)
                ContactDisplayPresenter.Events.SHOW_DIALER -> coordinator.flow(event.data as Bundle?).goTo(EMainScreenList.DIALER)
                ContactDisplayPresenter.Events.GO_TO_CLASSIC_EDIT -> {
                    goToClassicContactEdit(event.data as Bundle)
                }

                ContactDisplayPresenter.Events.GO_TO_GENBAND_FRIEND_EDIT -> {
                    goToGenbandFriendEdit(event.data as Bundle)
                }

                // If this screen is hosted in a ScreenHolderDialog, the dialog is closed, because
                // popping the coordinator flow would act on the screens behind it.
                ContactDisplayPresenter.Events.GO_UP -> if (isInsideDialog()) {
                    dismissScreenHolderDialog()
                } else {
                    coordinator.flow().goUp()
                }

                ContactDisplayPresenter.Events.CALL_ENDED -> {
                    dismissDialog(14536705)
                }

                else -> {}
            }
        }
    }

    private fun startEmailActivity(email: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)

        // The address goes both in the mailto URI and in EXTRA_EMAIL. The mail intent is resolved
        // first so a device with no mail app shows a snackbar instead of an empty chooser.
        emailIntent.setData(Uri.fromParts("mailto", email, null))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(email))
        val chooserIntent = Intent.createChooser(emailIntent, getString(R.string.contact_view_button_send_email))

        if (emailIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooserIntent)
        } else {
            // The snackbar is anchored to emailTitle, which is visible whenever an email row
            // exists to be tapped.
            Snackbar.make(emailTitle, R.string.tInvalidEmailClient, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Every detail view starts hidden so that nothing empty or stale shows before the first
     * ViewModel arrives. The binders in onStart and the update methods then show exactly the views
     * the model asks for.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contactPhoto.setVisible(false)
        presenceImage.setVisible(false)
        contactName.setVisible(false)
        company.setVisible(false)
        addFriendButton.setVisible(false)
        sendImTitle.setVisible(false)
        sendImButton.setVisible(false)
        sendImDivider.setVisible(false)
        phonesContainer.setVisible(false)
        phonesBottomDivider.setVisible(false)
        emailTitle.setVisible(false)
        emailContainer.setVisible(false)
        emailDivider.setVisible(false)

        // The same handleBundle entry point is used again by onNewConfig.
        presenter.handleBundle(savedInstanceState)

        // Posting defers hiding the keyboard until the current message has finished, after the
        // screen is attached.
        post { this.keyboard.hideKeyboard() }
    }

    /**
     * presenter.subscribe runs before the streams are wired, and onStop undoes it before super.
     * Every subscription made here goes into mStartStopDisposables or startStopScope, which are
     * tied to the start/stop cycle.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        // Combining with menuUpdateFlowable rebinds the menu items both when the menu signals an
        // update and when the model changes. The 50 ms debounce collapses bursts: two emissions 10
        // ms apart give a single rebind using the later pair.
        subscribeOnStart(
            Flowables.combineLatest(menuUpdateFlowable, presenter.viewModel)
                .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation()),
            mStartStopDisposables
        ) { pair: Pair<GenericSignal, ContactDisplayPresenter.ViewModel> ->
            val vm = pair.second

            // findItem yields null while the menu lacks the item. The safe calls then skip both
            // the visibility change and the click wiring.
            toolbar!!.menu?.findItem(R.id.miContactDetailsEdit)
                .apply { this?.isVisible = vm.editVisible }
                ?.onClick { vm.editAction.invoke() }
            toolbar!!.menu.findItem(R.id.miContactDetailsDelete)
                .apply { this?.isVisible = vm.deleteVisible }
            toolbar!!.menu?.findItem(R.id.miContactDetailsAddToNative)
                .apply { this?.isVisible = vm.addToNativeAddressBookVisible }
                ?.onClick { vm.addToNativeAddressBookAction.invoke() }
            // The flag is local to this emission's callback and is captured by the click handler.
            // Repeated taps before the next emission fire toggleFavoriteAction only once, and the
            // next emission installs a new handler with a fresh false flag.
            var favoriteToggled = false
            toolbar!!.menu?.findItem(R.id.miContactDetailsToggleFavorite)
                .apply { this?.isVisible = vm.toggleFavoriteVisible }
                .apply { this?.setIcon(vm.toggleFavoriteIcon) }
                ?.onClick {
                    // one toggle per view model emission
                    if (!favoriteToggled) {
                        favoriteToggled = true
                        vm.toggleFavoriteAction.invoke()
                    }
                }

            // Recoloring runs after the visibility and icon changes so that newly shown items are
            // tinted too.
            recolorToolbar(toolbar!!, ArrayList())
        }
        // The KotlinFlow setting selects coroutine flows or Rx streams. Both branches do the same
        // work, so a change to the binding must be made in both. The loading stream is only
        // logged.
        if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) {
            collectOnStart(presenter.isLoadingSharedFlow.onEach {
                Log.i(
                    "ContactDisplayScreen",
                    "loading contact, coroutine: " + coroutineContext
                )
            }, startStopScope) { loadContact: Boolean ->
                if (loadContact) Log.i(
                    "ContactDisplayScreen",
                    "Start loading contact - loadContact: $loadContact"
                ) else Log.i(
                    "ContactDisplayScreen",
                    "End loading contact - loadContact: $loadContact"
                )
            }
            // Each emission rewrites every bound view and replaces each click handler. A handler
            // therefore always calls the actions of the latest model, never those of an older one.
            collectOnStart(presenter.viewModelFlow, startStopScope) { vm: ContactDisplayPresenter.ViewModel ->
                toolbar!!.title = vm.name
                toolbar!!.subtitle = vm.subtitle
                // The previous image is cleared first so an avatar from an earlier emission is not
                // shown while the new one is set or loaded.
                contactPhoto.setImageDrawable(null)
                contactPhoto.setVisible(true)
                // An Avatar.Uri is loaded through Glide, which shows default_avatar while loading,
                // for a null source and on error. An Avatar.Bitmap is set directly, and
                // Avatar.None uses default_avatar.
                when (val avatar = vm.avatar) {
                    Avatar.None -> contactPhoto.setImageResource(R.drawable.default_avatar)

                    is Avatar.Uri -> contactPhoto.getGlideSafe()
                        .load(vm.avatar.uri)
                        .fallback(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(contactPhoto)

                    is Avatar.Bitmap -> contactPhoto.setImageBitmap(vm.avatar.bitmap)
                }

                presenceImage.setVisible(vm.presenceVisible)
                presenceImage.setImageResource(vm.presenceIcon)
                presenceImage.contentDescription = vm.presenceContentDescription

                contactName.text = vm.name
                contactName.setVisible(vm.nameVisible)

                company.text = vm.company
                company.setVisible(vm.companyVisible)

                addFriendButton.setVisible(vm.addAsFriendVisible)
                addFriendButton.onClick {
                    vm.addAsFriendAction.invoke()
                }

                sendImTitle.setVisible(vm.sendIMVisible)
                sendImButton.setVisible(vm.sendIMVisible)
                sendImButton.onClick {
                    vm.sendIMAction.invoke()
                }
                sendImDivider.setVisible(vm.sendIMVisible)

                // The phone and email rows are rebuilt from scratch on every emission, not updated
                // in place.
                updatePhoneList(vm.phones, vm.name)

                updateEmails(vm.emailAddresses)
            }
        } else {
            // This Rx branch mirrors the flow branch above, with presenter.isLoadingProcessor and
            // presenter.viewModel in place of the flows.
            subscribeOnStart(
                presenter.isLoadingProcessor.doOnNext { loadContact: Boolean ->
                    Log.i(
                        "ContactDisplayScreen",
                        "loading contact, thread: " + Thread.currentThread().name
                    )
                },
                mStartStopDisposables
            ) { loadContact: Boolean ->
                if (loadContact) Log.i(
                    "ContactDisplayScreen",
                    "Start loading contact - loadContact: $loadContact"
                ) else Log.i(
                    "ContactDisplayScreen",
                    "End loading contact - loadContact: $loadContact"
                )
            }
            subscribeOnStart(
                presenter.viewModel, mStartStopDisposables
            ) { vm ->
                    toolbar!!.title = vm.name
                    toolbar!!.subtitle = vm.subtitle
                    contactPhoto.setImageDrawable(null)
                    contactPhoto.setVisible(true)
                    when (val avatar = vm.avatar) {
                        Avatar.None -> contactPhoto.setImageResource(R.drawable.default_avatar)

                        is Avatar.Uri -> contactPhoto.getGlideSafe()
                            .load(vm.avatar.uri)
                            .fallback(R.drawable.default_avatar)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .into(contactPhoto)

                        is Avatar.Bitmap -> contactPhoto.setImageBitmap(vm.avatar.bitmap)
                    }

                    presenceImage.setVisible(vm.presenceVisible)
                    presenceImage.setImageResource(vm.presenceIcon)
                    presenceImage.contentDescription = vm.presenceContentDescription

                    contactName.text = vm.name
                    contactName.setVisible(vm.nameVisible)

                    company.text = vm.company
                    company.setVisible(vm.companyVisible)

                    addFriendButton.setVisible(vm.addAsFriendVisible)
                    addFriendButton.onClick {
                        vm.addAsFriendAction.invoke()
                    }

                    sendImTitle.setVisible(vm.sendIMVisible)
                    sendImButton.setVisible(vm.sendIMVisible)
                    sendImButton.onClick {
                        vm.sendIMAction.invoke()
                    }
                    sendImDivider.setVisible(vm.sendIMVisible)

                    updatePhoneList(vm.phones, vm.name)

                    updateEmails(vm.emailAddresses)
            }
        }
    }

    /**
     * Only the progress bar and the IM button are recolored here. Phone and email rows get their
     * ripple when they are inflated.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorProgressBar(progress, ESetting.ColorBrandTint)
        branding.rippleOnTouchBounded(sendImButton, ESetting.ColorSelection)
    }

    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    /**
     * A new config bundle goes through the same path as the bundle from onCreate.
     */
    override fun onNewConfig(config: Bundle?) {
        super.onNewConfig(config)
        presenter.handleBundle(config)
    }

    /**
     * Delete always consumes the click. With contacts permission granted, the confirmation dialog
     * opens at once. Otherwise a request is made with code 142, and onRequestPermissionsResult
     * opens the dialog once it is granted.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.miContactDetailsDelete) {
            if (checkOrRequestContactsPermission(142)) {
                showDialog(DELETE_CONTACT_DIALOG)
            }
            return true
        }
        return super.onMenuItemClick(item)
    }

    /**
     * In tablet mode, editing opens as an overlay dialog over this screen. Otherwise the
     * coordinator navigates to the edit screen with the same bundle.
     */
    private fun goToClassicContactEdit(bundleWithContactDataObject: Bundle) {
        if (isInTabletMode()) {
            showDialog(CLASIC_CONTACT_EDIT_OVERLAY, bundleWithContactDataObject)
        } else {
            coordinator.flow(bundleWithContactDataObject).goTo(EMainScreenList.CONTACT_EDIT)
        }
    }

    private fun goToGenbandFriendEdit(bundleWithFriendDataObject: Bundle) {
        if (isInTabletMode()) {
            showDialog(GENBAND_FRIEND_EDIT_OVERLAY, bundleWithFriendDataObject)
        } else {
            coordinator.flow(bundleWithFriendDataObject).goTo(EMainScreenList.FRIEND_EDIT_SCREEN)
        }
    }

    /**
     * An empty list hides the title, the container and the divider, and removes every old row.
     * Otherwise one tappable row is inflated per address in list order: two addresses give two
     * rows, each opening the mail chooser for its own address.
     */
    private fun updateEmails(emails: List<String>) {
        emailTitle.setVisible(!emails.isEmpty())
        emailContainer.setVisible(!emails.isEmpty())
        emailContainer.removeAllViews()

        val inflater = LayoutInflater.from(activity)

        for (email in emails) {
            // attachToRoot is false so the row takes its layout params from emailContainer but is
            // added only by the explicit addView below.
            val view = inflater.inflate(R.layout.email_item, emailContainer, false) as TextView

            view.text = email

            view.onClick {
                startEmailActivity(email)
            }

            branding.rippleOnTouchBounded(view, ESetting.ColorSelection)

            emailContainer.addView(view)
        }

        emailDivider.setVisible(!emails.isEmpty())
    }

    /**
     * The same rebuild-on-every-emission pattern as updateEmails. A row tap hands both the holder
     * and the display name back to presenter.phoneSelected, which may answer with a PHONE_SELECT
     * event.
     */
    private fun updatePhoneList(phones: List<ContactDisplayPresenter.PhoneNumberHolder>, contactDisplayName: String?) {
        phonesContainer.setVisible(!phones.isEmpty())
        phonesContainer.removeAllViews()

        val inflater = LayoutInflater.from(activity)

        for (holder in phones) {
            val view = inflater.inflate(R.layout.phone_list_item, phonesContainer, false) as RelativeLayout
            val type = view.findViewById<TextView>(R.id.phone_list_item_type)
            val number = view.findViewById<TextView>(R.id.phone_list_item_number)

            view.onClick {
                presenter.phoneSelected(holder, contactDisplayName)
            }

            branding.rippleOnTouchBounded(view, ESetting.ColorSelection)

            type.text = holder.type
            number.text = holder.number

            phonesContainer.addView(view)
        }
        phonesBottomDivider.setVisible(!phones.isEmpty())
    }

    /**
     * Maps the dialog ids from the companion to dialogs. An id not matched here falls through to
     * the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog {
        if (which == CLASIC_CONTACT_EDIT_OVERLAY) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.CONTACT_EDIT)
                .style(4)
                .bundle(data)
                .build()
        }

        if (which == GENBAND_FRIEND_EDIT_OVERLAY) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.FRIEND_EDIT_SCREEN)
                .style(4)
                .bundle(data)
                .build()
        }

        // The dialog cannot be cancelled, so only Yes or No closes it. Yes reads the current model
        // with blockingFirst, which blocks the calling thread until presenter.viewModel yields an
        // item, and runs that model's deleteAction.
        if (which == DELETE_CONTACT_DIALOG) {
            return AlertDialog.Builder(activity)
                .setMessage(getString(R.string.tAreYouSureDialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.tYes)) { dialog, id ->
                    presenter.viewModel.blockingFirst().deleteAction.invoke()
                }
                .setNegativeButton(getString(R.string.tNo), null)
                .create()
        }

        if (which == PHONE_NUMBER_ACTIONS_DIALOG) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(data)
                .build()
        }

        return super.createDialog(which, data)
    }

    /**
     * Returns true only when both WRITE_CONTACTS and READ_CONTACTS are granted. On SDK Q and
     * lower, a permission marked never-ask gives a toast and false with no request. In every other
     * false case both permissions are requested with permissionCode, and the outcome arrives
     * through onRequestPermissionsResult.
     */
    private fun checkOrRequestContactsPermission(permissionCode: Int): Boolean {
        val permissions = setOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)

        if (checkPermission(Manifest.permission.WRITE_CONTACTS) &&
            checkPermission(Manifest.permission.READ_CONTACTS)
        ) {
            return true
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                    toastLong(getString(R.string.tContactsNoPermission))
                    return false
                } else if (isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                    toastLong(getString(R.string.tContactsNoPermission))
                    return false
                }
            }

            requestMultiplePermissions(
                permissions,
                permissionCode,
                getString(R.string.tPermissionContacts)
            )
            return false
        }
    }

    /**
     * Only the first entry of grantResults and request code 142 are checked before the delete
     * confirmation is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.size > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            requestCode == 142
        ) {
            showDialog(DELETE_CONTACT_DIALOG)
        }
    }

    /**
     * No fixed title is given; the toolbar title and subtitle are set from each ViewModel.
     */
    override fun getTitle(): String? {
        return null
    }

    override fun getPresenterClass(): Class<ContactDisplayPresenter> {
        return ContactDisplayPresenter::class.java
    }

    override fun getMenuId(): Int {
        return R.menu.contact_display_menu
    }

    /**
     * The four dialog ids are distinct so that createDialog can tell the dialogs apart.
     */
    companion object {
        private const val DELETE_CONTACT_DIALOG = 0x00D00001
        private const val PHONE_NUMBER_ACTIONS_DIALOG = 0x00AD0001

        private const val CLASIC_CONTACT_EDIT_OVERLAY = 0x00CE0001
        private const val GENBAND_FRIEND_EDIT_OVERLAY = 0x00CE0002

        /**
         * Delegates to the id overload, so a Contact and its id give identical bundles.
         */
        fun bundleForAndroidContact(contact: Contact): Bundle {
            return bundleForAndroidContact(contact.id)
        }

        /**
         * Every builder below writes the same two keys, "CONTACT_KIND" as a Serializable
         * ContactKind and "CONTACT_ID" as a String. Only the kind differs between them.
         */
        fun bundleForAndroidContact(id: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("CONTACT_KIND", ContactDisplayPresenter.ContactKind.AndroidContact)
            bundle.putString("CONTACT_ID", id)
            return bundle
        }

        /**
         * The bundle stores only the item's uniqueIdentifier, not the LdapDirectoryItem itself.
         */
        fun bundleForLdapContact(ldapContactDataObject: LdapDirectoryItem): Bundle {
            return bundleForLdapContact(ldapContactDataObject.uniqueIdentifier())
        }

        fun bundleForLdapContact(uniqueIdentifier: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("CONTACT_KIND", ContactDisplayPresenter.ContactKind.Ldap)
            bundle.putString("CONTACT_ID", uniqueIdentifier)
            return bundle
        }

        fun bundleForBroadworksContact(id: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("CONTACT_KIND", ContactDisplayPresenter.ContactKind.Broadworks)
            bundle.putString("CONTACT_ID", id)
            return bundle
        }

        /**
         * For this kind, the friend key is stored under "CONTACT_ID".
         */
        fun bundleForGenbandContact(friendKey: String): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("CONTACT_KIND", ContactDisplayPresenter.ContactKind.Genband)
            bundle.putString("CONTACT_ID", friendKey)
            return bundle
        }
    }
}
