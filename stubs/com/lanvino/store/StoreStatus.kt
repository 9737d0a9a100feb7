// Stand-in for the app store's purchase status (the store client that tells whether the in-app
// unlock was bought), which cannot be had here. No purchase is ever made, so it answers "not
// unlocked"; only a test's own call may set it.
package com.lanvino.store

import androidx.annotation.VisibleForTesting

class StoreStatus {
    private var unlocked = false

    fun isUnlocked(): Boolean = unlocked

    @VisibleForTesting
    fun setUnlockedForTest(unlocked: Boolean) {
        this.unlocked = unlocked
    }
}
