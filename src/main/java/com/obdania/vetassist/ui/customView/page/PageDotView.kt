/*
 * Shows a row of six page-indicator dots and marks which page is current. The constructor inflates
 * the dot layout into this view, and showCurrentPage restyles all six dots for a page number from
 * 1 to 6. For page n, dots 1 to n get the blue background and dots after n get the grey one; only
 * dot n gets the big size. Each styled dot then goes through setMarginView, which adds horizontal
 * spacing to the layout params that were just assigned.
 */
package com.obdania.vetassist.ui.customView.page

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obdania.vetassist.R

/**
 * Custom View , that manage the six page dots
 */

class PageDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // With attachToRoot set to true, the inflated dots become direct children of this
        // LinearLayout, so the later findViewById calls search only this view's own tree. The
        // layout must contain page_one through page_six; if one is missing, findViewById returns
        // null and showCurrentPage throws when it calls a method on that dot.
        LayoutInflater.from(context).inflate(R.layout.page, this, true)
    }

    /**
     * Expects a 1-based page from 1 to 6. The when has no else branch, so 0, 7 or a negative
     * number returns without changing any dot, and the previous indicator state stays. Each branch
     * sets all six dots rather than only the ones that changed, so the result never depends on an
     * earlier call. For example, showCurrentPage(3) after showCurrentPage(5) still turns dots 4
     * and 5 grey and small.
     */
    fun showCurrentPage(page: Int) {
        // getDimension returns pixels as a float, already scaled for the screen density. The toInt
        // calls below truncate it, so a value that resolves to 24.75 px becomes a 24 px square.
        val sizeNormal = resources.getDimension(R.dimen.size_dot_small)
        val sizeCurrent = resources.getDimension(R.dimen.size_dot_big)

        // These two objects are built once per call and the same instance is assigned to several
        // dots. Since setMarginView changes the margins on the instance it receives, any margin
        // set through one dot applies to every dot that shares it. All dots therefore end up with
        // the same spacing.
        val layoutParamBig = LayoutParams(sizeCurrent.toInt(), sizeCurrent.toInt())
        val layoutParamNormal = LayoutParams(sizeNormal.toInt(), sizeNormal.toInt())

        when (page) {

            // First page: only dot one is blue, and it is also the only big dot. Dots two to six
            // are grey at normal size.
            1 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_six))

            }

            // Dot one stays blue but shrinks back to normal size, while dot two becomes blue and
            // big. Dots three to six stay grey.
            2 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_six))

            }
            // Dots one to three are blue and only dot three is big. Dots four to six are grey.
            3 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_six))
            }
            // Dots one to four are blue with dot four big. Dots five and six are grey.
            4 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_six))
            }
            // Dots one to five are blue with dot five big. Only dot six is grey.
            5 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_greay)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_six))
            }
            // Last page: every dot is blue and dot six is the only big one, so no grey background
            // is used in this branch.
            6 -> {
                findViewById<View>(R.id.page_one).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_one).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_one))

                findViewById<View>(R.id.page_two).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_two).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_two))

                findViewById<View>(R.id.page_three).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_three).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_three))

                findViewById<View>(R.id.page_four).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_four).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_four))

                findViewById<View>(R.id.page_five).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_five).layoutParams = layoutParamNormal
                setMarginView(findViewById(R.id.page_five))

                findViewById<View>(R.id.page_six).setBackgroundResource(R.drawable.oval_blue_big)
                findViewById<View>(R.id.page_six).layoutParams = layoutParamBig
                setMarginView(findViewById(R.id.page_six))
            }
        }
    }

    /**
     * Reads the margin dimension as pixels, truncated to an int. It applies that value as equal
     * left and right spacing, with no top or bottom margin, on the view's own layout params.
     */
    private fun setMarginView(view: View) {
        // The cast works because showCurrentPage assigns LinearLayout layout params, a subclass of
        // MarginLayoutParams, just before each call. The assignment has to come first, or this
        // would change the params the dot had before.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The top-margin dimension is used here for the left and right sides. The value is read
        // again for each dot, six times per showCurrentPage call.
        val dps = resources.getDimension(R.dimen.view_margin_top).toInt()
        // Changing the margins does not request a new layout by itself. The change takes effect
        // because the setLayoutParams assignment just before it already requested one, and this
        // params object is the one that layout pass will read.
        params.setMargins(dps, 0, dps, 0)
    }
}
