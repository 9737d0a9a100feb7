/*
 * Drives the screen manager through a small Robolectric host activity whose screens log each
 * lifecycle callback as a "name:argument" string in their calls list, so each test can assert
 * which callbacks ran and with which bundle value. The Host activity starts on Screens.FIRST. The
 * tests then push, pop and revisit screens through manager.flow(), send back presses through the
 * activity's dispatcher, and recreate the activity to check saved state. Each screen keeps one
 * string under key "k": onSaveState writes it from the TextView and onRestoreState puts it back.
 */
package com.lanvino.common.uiframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenManagerTest {
    class Presenter : AbstractPresenter() {
        var value = ""
    }

    class Binding(val text: TextView) : ViewBinding {
        override fun getRoot(): View = text
    }

    /**
     * Each override appends its callback and argument to calls. onBackPressed returns consumeBack,
     * so a test decides whether the screen swallows back.
     */
    open class TestScreen : AbstractScreen<Presenter, Binding>() {
        val calls = mutableListOf<String>()
        var consumeBack = false
        override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = Binding(TextView(inflater.context))
        override fun getPresenterClass() = Presenter::class.java
        override fun onPresenterEvent(event: PresenterEvent) {}
        override fun onCreate(data: Bundle?) { calls += "create:${data?.getString("k")}" }
        override fun onNewConfig(config: Bundle?) { calls += "config:${config?.getString("k")}" }
        override fun onStop(finishing: Boolean) { calls += "stop:$finishing" }
        override fun onDestroy(finishing: Boolean) { calls += "destroy:$finishing" }
        override fun onBackPressed(isFromHW: Boolean) = consumeBack
        override fun onSaveState(state: Bundle) { state.putString("k", binding.text.text.toString()) }
        override fun onRestoreState(state: Bundle) { binding.text.text = state.getString("k") }
    }

    /**
     * Two empty subclasses give the enum two distinct classes, so a cast of topScreen tells which
     * screen is on top.
     */
    class First : TestScreen()
    class Second : TestScreen()

    enum class Screens(private val cls: Class<*>) : IScreenEnum {
        FIRST(First::class.java), SECOND(Second::class.java);
        override fun getScreenClass() = cls
    }

    class Host : AbstractActivity() {
        override fun determineCoordinatorDescriptor(): IScreenEnum = Screens.FIRST
        override fun getLayoutResourceId() = R.layout.activity_layout_wrapper_v2
        override fun getScreenBranding() = object : IScreenBranding {}
    }

    /**
     * Builds the bundle whose "k" value the screens log; for example, bundle("a") makes onCreate
     * record "create:a".
     */
    private fun bundle(v: String) = Bundle().apply { putString("k", v) }

    @Test fun goToStacksScreensAndGoBackClosesThem() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val manager = activity.newScreenManager
        val first = manager.topScreen as First
        manager.flow(bundle("a")).goTo(Screens.SECOND)
        val second = manager.topScreen as Second
        assertEquals(listOf("create:a"), second.calls)
        // The first screen was created with no bundle, which gives "create:null". When covered it
        // was only stopped, with finishing false, and not destroyed.
        assertEquals(listOf("create:null", "stop:false"), first.calls)
        manager.flow().goBack()
        assertSame(first, manager.topScreen)
        // Going back finishes the top screen, so it gets stop and then destroy, both with
        // finishing true.
        assertEquals(listOf("create:a", "stop:true", "destroy:true"), second.calls)
        // With one screen left, back finishes the activity.
        manager.flow().goBack()
        assertTrue(activity.isFinishing)
    }

    @Test fun goToAnOpenScreenBringsItBackWithTheNewBundle() {
        val manager = Robolectric.buildActivity(Host::class.java).setup().get().newScreenManager
        val first = manager.topScreen as First
        manager.flow().goTo(Screens.SECOND)
        // FIRST already sits below SECOND, so the same instance returns and SECOND leaves the
        // stack, giving depth 1. The new bundle arrives through onNewConfig rather than onCreate.
        manager.flow().withBundle(bundle("b")).goTo(Screens.FIRST)
        assertSame(first, manager.topScreen)
        assertEquals(1, manager.depth)
        assertTrue("config:b" in first.calls)
    }

    @Test fun backGoesToTheScreenThenToComposeThenCloses() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val manager = activity.newScreenManager
        manager.flow().goTo(Screens.SECOND)
        val second = manager.topScreen as Second
        second.consumeBack = true
        // The screen's onBackPressed is asked first; returning true keeps it on top.
        activity.onBackPressedDispatcher.onBackPressed()
        assertSame(second, manager.topScreen)

        second.consumeBack = false
        val backs = mutableListOf<Boolean>()
        manager.backIsPressedLiveData.observeForever { backs += it }
        // While forced to stay in compose navigation, back is only reported as true on
        // backIsPressedLiveData, and the stack is unchanged.
        manager.forceStayInComposeNavigation()
        activity.onBackPressedDispatcher.onBackPressed()
        assertSame(second, manager.topScreen)
        assertTrue(true in backs)

        // After canLeaveComposeNavigation the back press pops SECOND. The activity keeps running
        // because FIRST remains.
        manager.canLeaveComposeNavigation()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(manager.topScreen is First)
        assertFalse(activity.isFinishing)
    }

    @Test fun recreationRestoresTheStackStateAndPresenter() {
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val manager = controller.get().newScreenManager
        manager.flow(bundle("x")).goTo(Screens.SECOND)
        (manager.topScreen as Second).binding.text.text = "typed"
        // The presenter's value is expected to survive recreation, while the typed text travels
        // through onSaveState and onRestoreState.
        manager.topScreen!!.presenter.let { (it as Presenter).value = "kept" }
        controller.recreate()
        val restored = controller.get().newScreenManager
        // Both screens come back after recreation, with SECOND again on top.
        assertEquals(2, restored.depth)
        val second = restored.topScreen as Second
        assertEquals("typed", second.binding.text.text.toString())
        assertEquals("kept", second.presenter.value)
    }
}
