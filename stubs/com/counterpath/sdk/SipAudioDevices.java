// Stands in for the VoIP SDK's audio device layer (the phone's audio hardware as the SDK sees it),
// which no registry serves and no device here has: it keeps the plugged output devices and the
// selected output role, and reports each change of output to its listener.
package com.counterpath.sdk;

import com.counterpath.sdk.pb.Audio;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class SipAudioDevices {
    private final List<Audio.AudioDeviceInfo> devices = new ArrayList<>();
    private int outputRole = 0;
    private IntConsumer listener;

    /** Starts with the built-in outputs: the earpiece (role 1) and the loudspeaker (role 2). */
    public SipAudioDevices() {
        devices.add(new Audio.AudioDeviceInfo("Earpiece", 1, 1));
        devices.add(new Audio.AudioDeviceInfo("Speaker", 2, 2));
    }

    public synchronized List<Audio.AudioDeviceInfo> getOutputDevices() {
        return new ArrayList<>(devices);
    }

    /** A device was plugged in (a wired headset, a bluetooth set): the output changes. */
    public void plug(Audio.AudioDeviceInfo device) {
        synchronized (this) {
            devices.add(device);
        }
        fireOutputChanged();
    }

    /** Routes the sound to the devices of the given role. */
    public void setOutputRole(int role) {
        synchronized (this) {
            if (role == outputRole) return;
            outputRole = role;
        }
        fireOutputChanged();
    }

    public synchronized int getOutputRole() {
        return outputRole;
    }

    public synchronized void setOutputChangeListener(IntConsumer listener) {
        this.listener = listener;
    }

    private void fireOutputChanged() {
        IntConsumer l;
        int role;
        synchronized (this) {
            l = listener;
            role = outputRole;
        }
        if (l != null) l.accept(role);
    }
}
