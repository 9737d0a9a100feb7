package com.lanvino.common.controller.settings;

import java.util.List;

/**
 * Typed read access to a settings store keyed by the enum E.
 */
public interface ISettingsReader<E extends Enum<E>> {
    boolean getBool(E setting);

    int getInt(E setting);

    long getLong(E setting);

    String getStr(E setting);

    <T> List<T> getList(E setting, Class<T> itemClass);

    <T> T getObject(E setting, Class<T> objectClass);
}
