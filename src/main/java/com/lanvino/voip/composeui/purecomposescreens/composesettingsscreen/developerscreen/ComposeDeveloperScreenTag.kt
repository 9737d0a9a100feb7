/*
 * Calling the object like a function returns the developer screen's fixed name.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

object ComposeDeveloperScreenTag {

    operator fun invoke(): String = "ComposeDeveloperScreen"
}
