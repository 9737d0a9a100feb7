package com.lanvino.common.uiframework.screens;

/**
 * A screen that a coordinator can show: implemented by the enums that list an activity's screens.
 */
public interface IScreenEnum {
    /** The AbstractScreen subclass that this entry shows. */
    Class<?> getScreenClass();

    /** The entry's name: the enum constant's name. */
    static String nameOf(IScreenEnum screen) {
        return screen instanceof Enum ? ((Enum<?>) screen).name() : screen.getClass().getName();
    }
}
