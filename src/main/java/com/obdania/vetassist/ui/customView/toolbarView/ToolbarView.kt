/*
 * Inflates a title bar into itself, reads the ToolbarView styleable attributes for title text,
 * icon drawable and icon visibility, and applies them to the child views. Taps on the back arrow
 * go to the registered ToolbarViewInteraction. Until setToolbarViewInteraction is called, those
 * taps do nothing.
 */
package com.obdania.vetassist.ui.customView.toolbarView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdania.vetassist.R

class ToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: ToolbarViewInteraction? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.toolbar_with_title, this, true)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView)

        // The icon stays visible unless the attribute is set to false, and it falls back to
        // ic_question when no drawable is given.
        val showIcon: Boolean = attributes.getBoolean(R.styleable.ToolbarView_tbv_iconVisible, true)
        val title = attributes.getResourceId(R.styleable.ToolbarView_tbv_title, -1)
        val resIcon =
            attributes.getResourceId(R.styleable.ToolbarView_tbv_icon, R.drawable.ic_question)

        findViewById<TextView>(R.id.title_view).text = context.getText(title)
        findViewById<ImageView>(R.id.icon_view).visibility = if (showIcon) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.icon_view).setImageResource(resIcon)

        findViewById<ImageView>(R.id.navigation_back)
                .setOnClickListener {
                    listener?.finishView()
            }

        // Recycled only after every attribute has been read, because a TypedArray must not be used
        // after recycle.
        attributes.recycle()
    }

    fun setToolbarViewInteraction(listener: ToolbarViewInteraction) {
        this.listener = listener
    }
}
