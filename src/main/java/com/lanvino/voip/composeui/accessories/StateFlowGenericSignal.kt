package com.lanvino.voip.composeui.accessories

import kotlin.random.Random

/* Just generic "Signal-only" container.
* The Idea is to trigger "re-collect" that will provide you with "one-off" action
* using StateFlow.
*
* A new "signal" is sent via just a random number.
* collectAsState() will recognize a new signal instance - and will trigger the one-off event.
* */

data class StateFlowGenericSignal(val randomNumber: Int = Random.nextInt())
