package com.lanvino.common.rx;

/**
 * A signal that carries no data: only the fact that something happened.
 */
public enum GenericSignal {
    INSTANCE
}
