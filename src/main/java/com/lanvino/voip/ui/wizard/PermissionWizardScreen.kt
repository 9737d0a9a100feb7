/*
 * Only inflates the wizard's permission layout; its presenter holds no logic and presenter events
 * are ignored.
 */
package com.lanvino.voip.ui.wizard

import android.view.LayoutInflater
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.WizardPermissionLayoutBinding

/** The permission wizard's page: logo and title, the description, "don't ask again", its bar. */
class PermissionWizardScreen : AbstractScreen<PermissionWizardScreen.Presenter, WizardPermissionLayoutBinding>() {
    /**
     * Empty presenter, given to getPresenterClass.
     */
    class Presenter : AbstractPresenter()

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = WizardPermissionLayoutBinding.inflate(inflater)

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}
}
