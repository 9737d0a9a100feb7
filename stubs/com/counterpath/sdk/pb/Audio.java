// Stands in for the VoIP SDK's audio types (com.counterpath.sdk.pb.Audio), which no registry
// serves: an audio device as the SDK reports it.
package com.counterpath.sdk.pb;

public final class Audio {
    private Audio() {}

    /** An audio device: its name, id, and role (0 default, 1 headset or built-in, 2 speaker, 4 bluetooth). */
    public static final class AudioDeviceInfo {
        public final String friendlyName;
        public final int id;
        public final int role;

        public AudioDeviceInfo(String friendlyName, int id, int role) {
            this.friendlyName = friendlyName;
            this.id = id;
            this.role = role;
        }
    }
}
