package com.lanvino.common.util

import io.reactivex.subjects.BehaviorSubject

/** Tells whether the app's service exists: true from its creation, false after its destruction. */
object BriaVoipServiceSemaphore {
    val serviceExists: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
