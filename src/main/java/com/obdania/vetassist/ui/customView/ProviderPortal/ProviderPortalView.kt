/*
 * Card view configured entirely from its ppv_ XML attributes. It inflates its layout, reads each
 * attribute with a fallback, and copies the values into its labels, images and percent text. The
 * sign of the percent chooses its colour: red below zero, green otherwise. The attribute array is
 * recycled only after every value has been read.
 */
package com.obdania.vetassist.ui.customView.ProviderPortal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obdania.vetassist.R
import kotlinx.android.synthetic.main.item_provider_portal.view.*

class ProviderPortalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_provider_portal, this, true)

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ProviderPortalView)
        val totalType = typeArray.getResourceId(R.styleable.ProviderPortalView_ppv_total, R.string.total_hours)
        val background = typeArray.getResourceId(R.styleable.ProviderPortalView_ppv_oval, R.drawable.oval_red)
        // With no image set, 0 is passed on to setBackgroundResource, which leaves no background.
        val image = typeArray.getResourceId(R.styleable.ProviderPortalView_ppv_image, 0)
        // Returns null when the attribute is unset, which leaves the value text empty.
        val value = typeArray.getString(R.styleable.ProviderPortalView_ppv_value)
        val resource = typeArray.getResourceId(R.styleable.ProviderPortalView_ppv_arrow, R.drawable.ic_arrow_downward)
        val info = typeArray.getResourceId(R.styleable.ProviderPortalView_ppv_info, R.string.increased_in_numbers)
        // The 0f default counts as non-negative, so an unset percent shows as green.
        val percentValue = typeArray.getFloat(R.styleable.ProviderPortalView_ppv_percent, 0f)

        total_type.setText(totalType)
        oval.setBackgroundResource(background)
        // The local vals image, value and info shadow the layout's views of the same names, so
        // this. is needed to reach the views.
        this.image.setBackgroundResource(image)
        this.value.text = value
        this.info.setText(info)
        this.arrow.setImageResource(resource)
        // Float formatting adds a decimal: 12.5 shows as "12.5 %" and 3 shows as "3.0 %".
        percent_value.text = "$percentValue %"

        // For example, -2.5 is shown in red, while 0 and 4.0 are shown in green.
        if (percentValue < 0) {
            percent_value.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
        } else {
            percent_value.setTextColor(ContextCompat.getColor(context, R.color.green))
        }

        // Must come after the last attribute read, because the array cannot be read once recycled.
        typeArray.recycle()
    }
}
