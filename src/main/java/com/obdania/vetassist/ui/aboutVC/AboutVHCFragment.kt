/*
 * Shows a static about screen. The fragment inflates its layout, then fills one TextView with a
 * fixed HTML block converted to styled text, and turns on link handling so the anchors in that
 * text respond to taps.
 */
package com.obdania.vetassist.ui.aboutVC

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obdania.vetassist.R

/**
 * Holds no state or arguments; all content comes from the layout and the literal in onViewCreated.
 */
class AboutVHCFragment : Fragment() {

    companion object {
        /**
         * Factory with no arguments. The class must keep a public no-argument constructor because
         * the framework recreates fragments reflectively after process death or configuration
         * changes.
         */
        fun newInstance() = AboutVHCFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view a second parent and
        // throw.
        return inflater.inflate(R.layout.about_vhc_fragment, container, false)
    }

    /**
     * The text is set here rather than in onCreateView because the view hierarchy exists by now,
     * so requireView returns the same view passed in instead of throwing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.website).setText(Html.fromHtml("<p style=\"text-align: justify;\"><span style=\"color: #000000;\"><strong>At Harbor Senior Services, we&rsquo;re dedicated to helping veterans who have proudly served their country, or their surviving spouses, get the benefits they deserve.</strong></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We help our clients determine if they qualify for the VA Aid &amp; Attendance Pension Benefit.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We assist clients to identify and obtain documents needed for the application.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We help clients complete and submit the application to the VA.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We provide home care right away.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We furnish an interest-free loan so our clients can pay for home care while the VA processes their application.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We monitor the progress of the application. We will assist with responses to the VA for additional information until the pension is approved.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">We keep ServeAid clients engaged and safer at home with our ServeAid Link\u00ae service, the latest in medical alert device, smart home and voice-activated calling with all the fun of Alexa\u00ae.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">&bull;</span> <span style=\"color: #000000;\">For more info go to:</span>&nbsp;<span style=\"color: #0055a4;\"><a class=\"c-link\" style=\"color: #0055a4;\" href=\"http://www.harbor-senior.example\" rel=\"noreferrer\">www.harbor-senior.example</a></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">The ServeAid&reg; Program is offered exclusively by the</span> <span style=\"color: #0055a4;\">Harbor Senior Services&reg;</span> <span style=\"color: #000000;\">family of companies.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">Harbor Senior Services&reg;</span> <span style=\"color: #000000;\">and the ServeAid&reg; Program are not part of any government agency and are not affiliated with the Department of Veterans Affairs (VA).</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">Alexa\u00ae is a trademark of</span>&nbsp;<span style=\"color: #0055a4;\"><a class=\"c-link\" style=\"color: #0055a4;\" href=\"https://www.amazon.com/\" rel=\"noreferrer\">Amazon.com</a></span>, Inc.</p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">ServeAid Link\u00ae is offered by Bright Helper Devices\u00ae LLC, part of the Harbor Senior Services\u00ae family of companies</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\"><strong>Harbor Senior Services, LLC | Harbor Senior Services of California, LLC | Harbor Senior Services NYJ, LLC | Harbor Senior Services of Texas, LLC | ServeAid, LLC | ServeAid Atlantic, LLC | ServeAid Central, LLC | ServeAid Nevada, LLC | ServeAid Pacific, LLC | ServeAid West, LLC</strong></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">Information regarding VA Aid and Attendance is obtained from the Department of Veterans Affairs (VA) publications including&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"http://www.va.gov\" rel=\"noreferrer\">www.va.gov</a>. Those needing more information regarding the VA&rsquo;s Pension with Aid and Attendance should visit&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"http://www.VA.gov\" target=\"_blank\" rel=\"noopener noreferrer\">www.VA.gov</a>, contact the Department of Veterans Affairs (VA) or a Veterans Service Officer:&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"https://nvf.org/veteran-service-officers/\" rel=\"noreferrer\">https://nvf.org/veteran-service-officers/</a></span></p>"),TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod the anchors render as link-styled text but taps do nothing.
        // This lookup finds the same R.id.website view as the line above.
        requireView().findViewById<TextView>(R.id.website).movementMethod = LinkMovementMethod.getInstance()
    }
}
