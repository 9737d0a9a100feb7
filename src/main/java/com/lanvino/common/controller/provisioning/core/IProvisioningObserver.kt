/*
 * Told by Provisioning of each failed login and of every login-state change.
 */
package com.lanvino.common.controller.provisioning.core

interface IProvisioningObserver {
    fun onProvisioningError(error: ProvisioningError)
    fun onProvisioningStateChanged()
}
