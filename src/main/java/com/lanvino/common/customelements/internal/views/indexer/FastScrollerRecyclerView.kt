package com.lanvino.common.customelements.internal.views.indexer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.uireusable.PatchedLinearLayoutManager

/**
 * A RecyclerView with an alphabet indexer along its right edge: the first letters of the items'
 * section names (from an adapter that is a [SectionNames]); touching a letter scrolls to the
 * first item with it.
 */
class FastScrollerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** What the indexer reads from the adapter: the name each item is sorted by. */
    interface SectionNames {
        fun sectionNameAt(position: Int): String
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
        color = Color.GRAY
    }
    private val stripWidth = 24 * resources.displayMetrics.density
    private var indexerVisible = false

    var indexerColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    init {
        layoutManager = PatchedLinearLayoutManager(context)
        setWillNotDraw(false)
    }

    fun setAlphabetIndexerVisibility(visible: Boolean) {
        indexerVisible = visible
        invalidate()
    }

    fun isAlphabetIndexerVisible() = indexerVisible

    /** The letters shown, each with the position of its first item. */
    fun letters(): List<Pair<Char, Int>> {
        val names = adapter as? SectionNames ?: return emptyList()
        val letters = mutableListOf<Pair<Char, Int>>()
        for (position in 0 until adapter!!.itemCount) {
            val letter = names.sectionNameAt(position).firstOrNull()?.uppercaseChar() ?: continue
            if (letters.none { it.first == letter }) letters += letter to position
        }
        return letters
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        if (!indexerVisible) return
        val letters = letters()
        if (letters.isEmpty()) return
        val step = height.toFloat() / letters.size
        letters.forEachIndexed { i, (letter, _) ->
            canvas.drawText(letter.toString(), width - stripWidth / 2, step * i + step / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        (indexerVisible && e.x >= width - stripWidth && letters().isNotEmpty()) || super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val letters = letters()
        if (indexerVisible && e.x >= width - stripWidth && letters.isNotEmpty()) {
            val index = (e.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(letters[index].second, 0)
            return true
        }
        return super.onTouchEvent(e)
    }
}
