package com.lanvino.common.controller.notifications;

/** The kinds of notification the app posts; a kind's ordinal is its notification id. */
public class NotificationParams {
    public enum ENotificationType {
        Status,
        MissedCall
    }
}
