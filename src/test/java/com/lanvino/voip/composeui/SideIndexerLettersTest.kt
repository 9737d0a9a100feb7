package com.lanvino.voip.composeui

import com.lanvino.voip.composeui.accessories.getListOfLetters
import org.junit.Assert.assertEquals
import org.junit.Test

/** The side indexer shows letters only for at least 5 initials over at least 35 names. */
class SideIndexerLettersTest {
    private fun names(initials: String, count: Int) = (0 until count).map { "${initials[it % initials.length]}name$it" }

    @Test fun lettersInOrderOfFirstAppearanceUppercased() {
        assertEquals(listOf("D", "A", "C", "B", "E"), getListOfLetters(names("daCbE", 35)))
    }

    @Test fun tooFewNamesOrInitialsGiveNoLetters() {
        assertEquals(emptyList<String>(), getListOfLetters(names("abcde", 34)))
        assertEquals(emptyList<String>(), getListOfLetters(names("abcd", 40)))
        assertEquals(emptyList<String>(), getListOfLetters(names("aAbBc", 40)))
    }
}
