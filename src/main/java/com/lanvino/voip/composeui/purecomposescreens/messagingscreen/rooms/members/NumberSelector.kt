/*
 * Adapts a setter callback into a function object that forwards each number unchanged.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

class NumberSelector(private val setSelectedNumber: (String) -> Unit) : (String) -> Unit {

    override fun invoke(number: String) {
        setSelectedNumber(number)
    }

  }
