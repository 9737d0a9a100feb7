/*
 * Pairs a buddy's status with an optional free-text note. Each Status carries the drawable and
 * string resources shown for it, and the note falls back to the status's string when it has no
 * text.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.content.Context;
import com.lanvino.common.R;

/** A buddy's presence: its status and the note that goes with it. */
public class Presence {
    public enum Status {
        Available(R.drawable.new_ic_presence_available, R.string.pr_status_available),
        Offline(R.drawable.new_ic_presence_offline, R.string.pr_status_offline),
        Unknown(R.drawable.transparent, R.string.pr_status_unknown);

        public final int iconResourceId;
        public final int stringResource;

        Status(int iconResourceId, int stringResource) {
            this.iconResourceId = iconResourceId;
            this.stringResource = stringResource;
        }
    }

    private final Status status;
    private final String note;

    public Presence(Status status, String note) {
        this.status = status;
        this.note = note;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Only Available counts as online; Offline and Unknown both give false.
     */
    public boolean isStatusOnline() {
        return status == Status.Available;
    }

    /** The buddy's own note, or else the status in words. */
    public String getPresenceNote(Context context) {
        // A null note and an empty note both fall back to the status's string resource, so the
        // result always has some text.
        return note != null && !note.isEmpty() ? note : context.getString(status.stringResource);
    }
}
