package com.lanvino.common.controller.contacts.buddy;

import android.text.SpannableString;
import android.text.style.StyleSpan;

/** A buddy's name as shown and as sorted ("Last First" sorts by the last name). */
public class FormattedNames {
    private final String nameForDisplay;

    public FormattedNames(String nameForDisplay) {
        this.nameForDisplay = nameForDisplay;
    }

    public String getNameForDisplay() {
        return nameForDisplay;
    }

    /** The last word first, lower case; a one-word name sorts as itself. */
    public String getNameForSorting() {
        int space = nameForDisplay.lastIndexOf(' ');
        String sortWord = space < 0 ? nameForDisplay : nameForDisplay.substring(space + 1) + " " + nameForDisplay.substring(0, space);
        return sortWord.toLowerCase();
    }

    /** The display name with the word it sorts by in bold. */
    public CharSequence getNameForDisplayWithSignifiedSortOrder() {
        SpannableString text = new SpannableString(nameForDisplay);
        int start = nameForDisplay.lastIndexOf(' ') + 1;
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, nameForDisplay.length(), 0);
        return text;
    }
}
