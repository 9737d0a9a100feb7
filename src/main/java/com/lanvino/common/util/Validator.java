package com.lanvino.common.util;

/**
 * Checks and cleans phone numbers and SIP addresses.
 */
public final class Validator {
    private Validator() {
    }

    /**
     * Keeps a leading '+', digits, '*' and '#'; drops spaces, dashes, dots, brackets and other
     * separators.
     */
    public static String getSanitizedPhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String trimmed = number.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c) || c == '*' || c == '#' || (c == '+' && out.length() == 0)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** True for a caller that hid its identity: "anonymous" (in any case) as user or address. */
    public static boolean isAnonymousAddress(String address) {
        if (address == null) {
            return false;
        }
        String user = address.trim().toLowerCase(java.util.Locale.ROOT);
        if (user.startsWith("sip:")) {
            user = user.substring(4);
        }
        int at = user.indexOf('@');
        if (at >= 0) {
            user = user.substring(0, at);
        }
        return user.equals("anonymous") || user.equals("restricted") || user.equals("unknown");
    }
}
