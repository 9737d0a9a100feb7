package com.lanvino.common.uireusable.dataprovider

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.lanvino.common.ui.PackedColor

/**
 * Matches texts of items of type T against a search: every word of the search must occur in the
 * text (case-insensitive). Matches can be coloured in [highlight].
 */
class QueryFilter<T>(private val highlight: PackedColor) {
    /** The words of a search, lower case. */
    class QueryTokens(val tokens: List<String>)

    companion object {
        @JvmStatic
        fun getQueryTokens(query: String) = QueryTokens(query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() })
    }

    fun isMatch(text: CharSequence, tokens: QueryTokens): Boolean = tokens.tokens.all { text.contains(it, ignoreCase = true) }

    /** The text with each word's first occurrence coloured; null when a word does not occur. */
    fun colorizeMatchesPossiblyModifyingCharSequence(text: CharSequence, tokens: QueryTokens): CharSequence? {
        val spannable = SpannableString(text)
        for (token in tokens.tokens) {
            val start = text.indexOf(token, ignoreCase = true)
            if (start < 0) return null
            spannable.setSpan(ForegroundColorSpan(highlight.value), start, start + token.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
