/*
 * Picture-in-picture call screen: in onCreate it sets the avatar's content description, once, to
 * the current call's description.
 */
package com.lanvino.voip.ui.call

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.CallActivityPipCoordinatorBinding

/** The call screen in picture-in-picture: the current call's avatar, named for it. */
class CallPipCoordinatorScreen : AbstractScreen<CallCoordinatorPresenter, CallActivityPipCoordinatorBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = CallActivityPipCoordinatorBinding.inflate(inflater)

    override fun getPresenterClass() = CallCoordinatorPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        // describe gives an empty string when there is no current call. For a call whose display
        // name is blank or equals its address, it gives only the address.
        binding.callScreenAvatar.contentDescription = presenter.describe(presenter.currentCall)
    }
}
