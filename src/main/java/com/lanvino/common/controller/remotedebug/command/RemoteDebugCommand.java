package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;

import java.lang.ref.WeakReference;

/**
 * One remote-debug command: its pattern says which command lines it takes; a line that matches
 * is kept, split into words, for execute(), which answers through the controller.
 */
public abstract class RemoteDebugCommand {
    protected static final String LOG_TAG = "RemoteDebugCommand";

    protected final ISettings<ESetting> mSettings;
    protected final WeakReference<Context> mContextRef;
    protected final RemoteDebugController mRemoteDebugController;
    protected String mPattern;
    protected String[] mCommandToExecute;

    protected RemoteDebugCommand(ISettings<ESetting> settings, Context applicationContext,
                                 RemoteDebugController remoteDebugController) {
        mSettings = settings;
        mContextRef = new WeakReference<>(applicationContext);
        mRemoteDebugController = remoteDebugController;
        providePattern();
    }

    protected abstract void providePattern();

    public abstract void execute() throws RemoteDebugException;

    /** True when the whole line matches the pattern; the line's words are then kept for execute(). */
    public boolean matches(String commandLine) {
        String line = commandLine.trim();
        if (!line.matches(mPattern)) {
            return false;
        }
        mCommandToExecute = line.split("\\s+");
        return true;
    }
}
