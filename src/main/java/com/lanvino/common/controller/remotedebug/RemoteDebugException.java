package com.lanvino.common.controller.remotedebug;

/** A remote-debug command that could not be carried out. */
public class RemoteDebugException extends Exception {
    public RemoteDebugException(String message) {
        super(message);
    }
}
