package com.lanvino.common.controller.settings;

/**
 * Read and write access to a settings store keyed by the enum E.
 */
public interface ISettings<E extends Enum<E>> extends ISettingsReader<E> {
    void set(E setting, Object value);
}
