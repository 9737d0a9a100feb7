/*
 * Drives the contact detail, contact editor and favourites screens through MainActivity against an
 * in-memory contacts provider registered under the platform contacts authority. setUp installs a
 * fresh provider, clears the current owner's favourites and turns KotlinFlow on; one test switches
 * it both ways to cover both loading paths. Each test opens a screen by naming it in EXTRA_SCREEN,
 * then clicks views, menu items and dialogs as a user would, checking the calls placed, the
 * favourites stored and what is shown. Permissions are granted on the shadow application and
 * results are handed to the activity directly, since no system prompt appears.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactScreensTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var contacts: TestContactsProvider
    private val permissions = arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)

    /**
     * Runs before each test, so every test starts with an empty provider and no favourites.
     */
    @Before fun setUp() {
        contacts = Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
        BriaGraph.favoritesApi.clearFavoritesOfCurrentOwner()
        BriaGraph.settings.set(ESetting.KotlinFlow, true)
    }

    /**
     * Grants both contact permissions, so later permission checks in the app pass without asking.
     */
    private fun grant() = shadowOf(app).grantPermissions(*permissions)

    /**
     * Tries up to 200 times, idling the main looper before each check and sleeping 10 ms after a
     * miss, so a condition gets about two seconds; running out throws with the given label.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * Values other than strings are put as Serializable, which lets an enum such as the contact
     * kind pass; any other value fails the cast.
     */
    private fun start(screen: String, vararg extras: Pair<String, Any>): MainActivity {
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_SCREEN, screen)
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else intent.putExtra(k, v as java.io.Serializable) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * Throws if the manager has no top screen.
     */
    private fun top(activity: MainActivity) = activity.newScreenManager.topScreen!!

    /**
     * Returns only once the name view is visible, taken as the sign that the contact finished
     * loading.
     */
    private fun showContact(id: String): Pair<MainActivity, ContactDisplayScreen> {
        val activity = start("CONTACT_DISPLAY", "CONTACT_KIND" to ContactDisplayPresenter.ContactKind.AndroidContact, "CONTACT_ID" to id)
        val screen = top(activity) as ContactDisplayScreen
        waitUntil("contact shown") { screen.binding.contactDisplayScreenName.visibility == View.VISIBLE }
        return activity to screen
    }

    /**
     * performIdentifierAction runs the same handler a tap on that menu item would.
     */
    private fun menuClick(screen: ContactDisplayScreen, id: Int) = screen.toolbar!!.menu.performIdentifierAction(id, 0)

    /**
     * The remote address of the most recent call; throws if no call was ever placed.
     */
    private fun lastCall() = BriaGraph.phoneCtrl.calls.last().remoteAddress

    /**
     * Collects the text of every TextView under the view, depth first in child order; for the
     * phone list this gives type label then number for each row.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test fun displayShowsTheContactByRxAndByFlow() {
        // The loop runs the same checks with KotlinFlow off and then on, so both loading paths
        // must show the same contact.
        val id = contacts.add("Ada Lovelace", listOf(Phone.TYPE_MOBILE to "+15550001", Phone.TYPE_WORK to "+15550002"), listOf("ada@example.org"))
        for (flow in listOf(false, true)) {
            BriaGraph.settings.set(ESetting.KotlinFlow, flow)
            val (activity, screen) = showContact(id)
            val b = screen.binding
            assertEquals("Ada Lovelace", b.contactDisplayScreenName.text.toString())
            assertEquals(listOf("Mobile", "+15550001", "Work", "+15550002"), texts(b.contactDisplayScreenPhonesFakeList))
            assertEquals(listOf("ada@example.org"), texts(b.contactDisplayScreenMailItems))
            assertFalse(b.contactDisplayScreenSendImButton.isShown)
            waitUntil("menu") { screen.toolbar!!.menu.findItem(R.id.miContactDetailsEdit).isVisible }
            // For this contact the edit item shows while add-to-native stays hidden.
            assertFalse(screen.toolbar!!.menu.findItem(R.id.miContactDetailsAddToNative).isVisible)

            // a phone row opens the action sheet, whose call places the call
            b.contactDisplayScreenPhonesFakeList.getChildAt(1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // A click on the phone list's second child is expected to open a sheet in a
            // ScreenHolderDialog whose call button dials the work number.
            val sheet = (ShadowDialog.getLatestDialog() as ScreenHolderDialog).screen as PhoneActionSelectScreen
            sheet.binding.call.performClick()
            assertEquals("+15550002", lastCall())
            assertEquals("com.lanvino.voip.ui.call.CallActivity", shadowOf(activity).nextStartedActivity.component!!.className)

            // no mail app: the snackbar says so
            b.contactDisplayScreenMailItems.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // With no activity to take the mail intent nothing is started, so the whole decor view
            // is searched for the snackbar's text.
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(app.getString(R.string.tInvalidEmailClient) in texts(activity.window.decorView))

            // edit opens the contact editor, which saves and comes back
            menuClick(screen, R.id.miContactDetailsEdit)
            // The edit item is expected to push the editor above the display screen.
            val edit = top(activity) as ContactEditScreen
            edit.binding.name.setText("Ada King")
            edit.binding.company.setText("Acme Ltd") // a company the contact had none of
            edit.binding.save.performClick()
            // Saving returns to the display screen, which must reload to show the new name and the
            // company.
            waitUntil("edited") { screen.binding.contactDisplayScreenName.text.toString() == "Ada King" }
            assertEquals("Acme Ltd", screen.binding.contactDisplayScreenCompany.text.toString())
            // Writes the original name back through the contact helper so the next pass of the
            // loop starts from the same data.
            com.lanvino.common.controller.contacts.local.Contact.update(app, id, "Ada Lovelace", "")
        }
    }

    @Test fun deleteAsksForThePermissionThenConfirms() {
        val id = contacts.add("Bob")
        val (activity, screen) = showContact(id)
        menuClick(screen, R.id.miContactDetailsDelete)
        // Without the write permission the delete item requests it first, with request code 142,
        // and shows no dialog yet.
        assertEquals(142, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        grant()
        // The grant is delivered by hand as after a prompt; the confirmation then appears and its
        // negative button keeps the display screen.
        activity.onRequestPermissionsResult(142, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(top(activity) is ContactDisplayScreen)

        // with the permission, delete asks straight away; Yes deletes and goes up
        menuClick(screen, R.id.miContactDetailsDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The provider deletes the contact and its data rows, so loading the contact afterwards
        // gives null.
        waitUntil("gone up") { top(activity) !is ContactDisplayScreen }
        assertNull(com.lanvino.common.controller.contacts.local.Contact.load(app, id))
    }

    @Test fun favouriteToggleAddsAndRemoves() {
        val id = contacts.add("Carol", listOf(Phone.TYPE_HOME to "+15550003"))
        val (_, screen) = showContact(id)
        waitUntil("menu") { screen.toolbar!!.menu.findItem(R.id.miContactDetailsToggleFavorite).isVisible }
        menuClick(screen, R.id.miContactDetailsToggleFavorite)
        assertEquals(listOf("Carol"), BriaGraph.favoritesApi.getFavoritesByCurrentOwner().map { it.name })
        // the next view model brings the next toggle, which removes it
        waitUntil("new view model") { menuClick(screen, R.id.miContactDetailsToggleFavorite); !BriaGraph.favoritesApi.isFavorite(id.toInt()) }
    }

    private fun favorites(): Pair<MainActivity, FavoriteTabScreen> {
        val activity = start("FAVORITES")
        val screen = top(activity) as FavoriteTabScreen
        shadowOf(Looper.getMainLooper()).idle()
        return activity to screen
    }

    /**
     * Lays the recycler out at a fixed size so its rows exist as children, then returns the first
     * row whose text equals the name; throws if none does.
     */
    private fun row(screen: FavoriteTabScreen, name: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.binding.favoriteRecycler
        list.measure(1000, 2000); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { (it as TextView).text == name }
    }

    @Test fun favouritesCallRemoveUndoAddAndClear() {
        grant()
        val bob = contacts.add("Bob", listOf(Phone.TYPE_MOBILE to "+15550010"))
        val carol = contacts.add("Carol", listOf(Phone.TYPE_MOBILE to "+15550020", Phone.TYPE_WORK to "+15550021"))
        contacts.add("Dave")
        // Favourites are keyed by the contact id as an Int; the provider hands ids back as decimal
        // strings.
        BriaGraph.favoritesApi.addFavorite(bob.toInt(), "Bob")
        BriaGraph.favoritesApi.addFavorite(carol.toInt(), "Carol")
        val (activity, screen) = favorites()
        assertTrue(screen.binding.favoriteRecycler.isShown)

        // With a single number the tap calls it directly, without a dialog.
        row(screen, "Bob").performClick()
        assertEquals("+15550010", lastCall())

        // two numbers: the options dialog; the remembered choice is called directly next time
        row(screen, "Carol").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Ticking remember before choosing keeps the chosen number, so the next tap on this
        // favourite calls it without the dialog.
        dialog.findViewById<CheckBox>(R.id.fav_call_options_remember).isChecked = true
        val options = dialog.findViewById<RecyclerView>(R.id.fav_call_options_list)
        options.measure(1000, 1000); options.layout(0, 0, 1000, 1000)
        options.getChildAt(1).performClick()
        assertEquals("+15550021", lastCall())
        // A call to another address in between proves the next check sees a new call rather than
        // the earlier one.
        BriaGraph.phoneCtrl.call("other", null, "", "test")
        row(screen, "Carol").performClick()
        assertEquals("+15550021", lastCall())

        // long tap, remove, undo
        row(screen, "Bob").performLongClick()
        // The popup lives in a private field of AbstractScreen, read by reflection so its remove
        // item can be run.
        val popup = AbstractScreen::class.java.getDeclaredField("mPopupMenu").apply { isAccessible = true }.get(screen) as PopupMenu
        popup.menu.performIdentifierAction(R.id.contact_option_remove_favorite, 0)
        assertEquals(listOf("Carol"), BriaGraph.favoritesApi.getFavoritesByCurrentOwner().map { it.name })
        val undo = screen.binding.undoAction
        assertTrue(undo.isShown)
        assertTrue("Bob removed from favourites" in texts(undo))
        (undo.getChildAt(1)).performClick()
        // Undo restores the removed favourite, and the list again reads Bob then Carol.
        assertEquals(listOf("Bob", "Carol"), BriaGraph.favoritesApi.getFavoritesByCurrentOwner().map { it.name })

        // add through the picker
        screen.binding.favoriteListAddButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as ScreenHolderDialog
        val list = (picker.screen as FavoritesPickerScreen).binding.list
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000)
        // The picker lists only contacts that are not favourites yet.
        assertEquals(listOf("Dave"), texts(list))
        list.getChildAt(0).performClick()
        assertFalse(picker.isShowing)
        assertEquals(listOf("Bob", "Carol", "Dave"), BriaGraph.favoritesApi.getFavoritesByCurrentOwner().map { it.name })

        // the toolbar's Clear all, shown while there are favourites
        val clearAll = screen.toolbar!!.menu.findItem(R.id.miFavoritesClearAll)
        assertTrue(clearAll.isVisible)
        screen.toolbar!!.menu.performIdentifierAction(R.id.miFavoritesClearAll, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // After Clear all the item hides and the empty text takes the list's place.
        assertFalse(clearAll.isVisible)
        assertTrue(screen.binding.favoriteNoDataTextView.isShown)
        assertFalse(screen.binding.favoriteRecycler.isShown)
    }

    @Test fun favouritesAskForThePermission() {
        val (activity, screen) = favorites()
        val container = screen.binding.favoriteMissingPermissionContainer
        // Without the permission the screen shows the missing-permission container; its button and
        // the add button request with different codes, 150 and 151.
        assertTrue(container.root.isShown)
        container.missingPermissionErrorStateRequestButton.performClick()
        assertEquals(150, shadowOf(activity).lastRequestedPermission.requestCode)
        screen.binding.favoriteListAddButton.performClick()
        assertEquals(151, shadowOf(activity).lastRequestedPermission.requestCode)

        grant()
        // Answering the add button's request hides the container, shows the empty text and opens
        // the picker it was waiting for.
        activity.onRequestPermissionsResult(151, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(container.root.isShown)
        assertTrue(screen.binding.favoriteNoDataTextView.isShown)
        assertTrue((ShadowDialog.getLatestDialog() as ScreenHolderDialog).screen is FavoritesPickerScreen)
    }

    @Test fun callOptionsRule() {
        grant()
        val presenter = FavoriteTabPresenter()
        // Makes a favourite for a new contact holding the given numbers as mobile numbers;
        // preferred goes to FavoriteDataItem unchanged.
        fun fav(vararg numbers: String, preferred: Int = 0): FavoriteDataItem {
            val id = contacts.add("X", numbers.map { Phone.TYPE_MOBILE to it })
            return FavoriteDataItem(id.toInt(), "X", "local", preferred)
        }
        // One number allows a direct call; two need a preferred value, where 2 passes and 3 does
        // not; no numbers never allows one.
        assertTrue(presenter.canDirectlyCall(fav("1")))
        assertFalse(presenter.canDirectlyCall(fav("1", "2")))
        assertTrue(presenter.canDirectlyCall(fav("1", "2", preferred = 2)))
        assertFalse(presenter.canDirectlyCall(fav("1", "2", preferred = 3)))
        assertFalse(presenter.canDirectlyCall(fav()))
        assertFalse(presenter.shouldShowOptionCall(fav("1")))

        // a tap on a favourite without numbers says so
        val none = fav()
        // Stored as built, so the favourite's row reads X.
        BriaGraph.favoritesApi.putFavorite(none)
        val (_, screen) = favorites()
        row(screen, "X").performClick()
        assertEquals(app.getString(R.string.tFavoriteNoNumbers), ShadowToast.getTextOfLatestToast())
    }
}
