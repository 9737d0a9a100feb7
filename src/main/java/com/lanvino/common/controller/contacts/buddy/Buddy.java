package com.lanvino.common.controller.contacts.buddy;

import com.lanvino.common.controller.im.BuddyKeyUtils;
import com.lanvino.common.controller.im.ChatParticipantKey;

/**
 * Base of the XMPP and SIP buddies: a contact reached through one of our accounts, with its names
 * and presence, as last heard. Two buddies are equal when they are the same contact of the same
 * account with the same name and presence status, so a changed presence makes a changed list.
 */
public abstract class Buddy {
    public abstract ChatParticipantKey getChatParticipantKey();

    public abstract FormattedNames getFormattedNames();

    public abstract Presence getPresence();

    public String getBuddyKey() {
        return BuddyKeyUtils.INSTANCE.getNewBuddyKey(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Buddy && ((Buddy) other).getChatParticipantKey().equals(getChatParticipantKey())
                && ((Buddy) other).getFormattedNames().getNameForDisplay().equals(getFormattedNames().getNameForDisplay())
                && ((Buddy) other).getPresence().getStatus() == getPresence().getStatus();
    }

    @Override
    public int hashCode() {
        return getChatParticipantKey().hashCode();
    }

    @Override
    public String toString() {
        return getChatParticipantKey() + " " + getFormattedNames().getNameForDisplay();
    }
}
