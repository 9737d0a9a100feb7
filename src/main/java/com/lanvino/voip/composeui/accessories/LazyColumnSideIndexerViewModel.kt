package com.lanvino.voip.composeui.accessories

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the side indexer: its letters, where each letter row is laid out (top to bottom), the
 * items of the list it scrolls and the letter the thumb is on.
 */
class LazyColumnSideIndexerViewModel : ViewModel() {
    private val letters = MutableStateFlow<List<String>>(emptyList())
    val listOfLetters: StateFlow<List<String>> = letters

    private val letterPlaces = MutableStateFlow<Map<String, LayoutCoordinates>>(emptyMap())
    val lettersPositioning: StateFlow<Map<String, LayoutCoordinates>> = letterPlaces

    val dependantListOfItems = MutableStateFlow<List<String>>(emptyList())
    var dependantList: List<String>
        get() = dependantListOfItems.value
        set(value) { dependantListOfItems.value = value }

    private val letter = MutableStateFlow("")
    val currentLetter: StateFlow<String> = letter

    /** New letters drop the places of the old ones; the track lays them out again. */
    fun setListOfLetters(listOfLetters: MutableList<String>) {
        if (letters.value != listOfLetters) {
            letterPlaces.value = emptyMap()
            letters.value = listOfLetters
        }
    }

    fun setLetterPlace(letter: String, coordinates: LayoutCoordinates) {
        letterPlaces.value = letterPlaces.value + (letter to coordinates)
    }

    fun setCurrentLetter(currentLetter: String) {
        letter.value = currentLetter
    }
}
