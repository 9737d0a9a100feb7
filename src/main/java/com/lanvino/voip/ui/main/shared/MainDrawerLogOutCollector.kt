/*
 * Turns each branded visibility value into a Boolean for the drawer's log-out entry, combining it
 * with provisioning settings read at emit time and forwarding the result downstream.
 */
package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import kotlinx.coroutines.flow.FlowCollector

class MainDrawerLogOutCollector(
    private val collector: FlowCollector<Boolean>,
    private val drawer: MainDrawer
) : FlowCollector<EGuiVisibility> {

    override suspend fun emit(value: EGuiVisibility) {
        var isVisible = value != EGuiVisibility.Hidden
        val featureProvisioning = drawer.settings.getBool(ESetting.FeatureProvisioning)
        val featureProvisioningLoginOptions =
            drawer.settings.getBool(ESetting.FeatureProvisioningLoginOptions)
        // Provisioning login options override the branded visibility
        isVisible = when {
            featureProvisioning && featureProvisioningLoginOptions -> true
            // Provisioning off with login options on falls to else, so even Visible becomes false.
            featureProvisioning || !featureProvisioningLoginOptions -> isVisible
            else -> false
        }

        // When this setting is true it forces true, overriding every case above.
        collector.emit(
            isVisible || drawer.settings.getBool(
                ESetting.ShowLogOutOnSettingsAndSystemMenu
            )
        )
    }
}
