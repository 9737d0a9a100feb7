package com.lanvino.voip.ui.call

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallActivityCoordinatorBinding
import com.lanvino.voip.databinding.CallActivityPipCoordinatorBinding
import com.lanvino.voip.databinding.TabletCallActivityVideoScreenBinding
import com.lanvino.voip.databinding.WizardPermissionLayoutBinding
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each hand-kept binding finds every required view of its layout (bind throws on a missing one). */
@RunWith(RobolectricTestRunner::class)
class CallBindingsTest {
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    @Test fun everyBindingFindsItsViews() {
        val phone = CallActivityCoordinatorBinding.inflate(inflater)
        assertSame(phone.root, phone.callSwipeContainerLayout)
        CallActivityPipCoordinatorBinding.inflate(inflater)
        val tablet = TabletCallActivityVideoScreenBinding.inflate(inflater)
        assertSame(tablet.root, tablet.videoScreenContainer)
        // The web view is the wizard's one optional view; this layout has none.
        assertNull(WizardPermissionLayoutBinding.inflate(inflater).wizardContentWebview)
    }
}
