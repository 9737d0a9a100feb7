package com.lanvino.common.uiframework.screens;

/**
 * The look that an activity gives the screens it hosts; each activity supplies its own.
 */
public interface IScreenBranding {
}
