package com.lanvino.common.controller.accounts.core;

/**
 * One of the user's accounts (SIP or XMPP). The call screen only hands it on to
 * PhoneController.call; the accounts issue gives it its members.
 */
public class Account {
}
