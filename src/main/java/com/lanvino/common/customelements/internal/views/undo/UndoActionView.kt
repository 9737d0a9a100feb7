package com.lanvino.common.customelements.internal.views.undo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.lanvino.common.ui.setVisible

/**
 * A bar with a message and an undo button that hides itself after a while. The setters return the
 * view so a caller can chain them before [show].
 */
class UndoActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Hears the undo button; override what is needed. */
    open class UndoActionAdapter {
        open fun onUndoClicked() = Unit
    }

    private val message = TextView(context)
    private val button = Button(context)
    private var duration = 0
    private var listener: UndoActionAdapter? = null
    private val hide = Runnable { setVisible(false) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(message, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        button.setOnClickListener {
            removeCallbacks(hide)
            setVisible(false)
            listener?.onUndoClicked()
        }
        setVisible(false)
    }

    fun setButtonText(@StringRes text: Int) = apply { button.setText(text) }

    /** How long the bar stays up, in ms. */
    fun setDuration(durationMs: Int) = apply { duration = durationMs }

    fun setListener(listener: UndoActionAdapter) = apply { this.listener = listener }

    fun setMessageText(text: String) = apply { message.text = text }

    /** Shows the bar, the message on at most [maxLines] lines, until the duration runs out. */
    fun show(maxLines: Int) {
        message.maxLines = maxLines
        removeCallbacks(hide)
        setVisible(true)
        postDelayed(hide, duration.toLong())
    }
}
