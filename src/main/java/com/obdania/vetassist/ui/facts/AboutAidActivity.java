/*
 * Displays an informational page about a pension assistance program as styled HTML in a TextView,
 * with tappable links. A back button closes the screen, and a policy button opens TermsActivity.
 * The HTML is parsed once in onCreate and nothing is kept in fields, so each recreation of the
 * activity parses the literal again. The links respond to taps only because a movement method is
 * set on the same TextView after its text.
 */
package com.obdania.vetassist.ui.facts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.obdania.vetassist.R;
import com.obdania.vetassist.ui.activity.TermsActivity;
import com.obdania.vetassist.ui.base.BaseActivity;

public class AboutAidActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_aid);

        // finish() removes this activity from the back stack instead of starting a new screen, so
        // the user returns to whatever opened it.
        findViewById(R.id.backButton).setOnClickListener(v -> {
            finish();
        });


        // The text is built from inline HTML instead of a string resource. Changing the copy means
        // editing this literal, including its entity escapes such as &amp; and &nbsp;.
        TextView txt = findViewById(R.id.description);
        // Html.fromHtml converts the markup into spans: strong becomes bold text, and each anchor
        // becomes a clickable URL span carrying its href. The newline characters in the literal
        // only separate source lines; paragraph spacing comes from the p tags. SPANNABLE asks the
        // TextView to keep the result as a Spannable, which the link handling below works on.
        txt.setText(Html.fromHtml("<p style=\"text-align: justify;\"><span style=\"color: #000000;\"><strong>At Example Senior Services, we’re dedicated to helping veterans who have proudly served their country, or their surviving spouses, get the benefits they deserve.</strong></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We help our clients determine if they qualify for the VA Aid &amp; Attendance Pension Benefit.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We assist clients to identify and obtain document needed for the application.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We help clients complete and submit the application to the VA.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We provide home care right away.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We furnish an interest-free loan so our clients can pay for home care while the VA processes their application.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">We monitor the application’s progress, and assist with responses to VA requests for additional information until the pension is approved.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">•</span> <span style=\"color: #000000;\">for more info go to:</span>&nbsp;<span style=\"color: #0055a4;\"><a class=\"c-link\" style=\"color: #0055a4;\" href=\"http://www.senior-services.example\" rel=\"noreferrer\">www.senior-services.example</a></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">The AidPath® Program is offered exclusively by the</span> <span style=\"color: #0055a4;\">Example Senior Services®</span> <span style=\"color: #000000;\">family of companies.</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #0055a4;\">Example Senior Services®</span> <span style=\"color: #000000;\">and the AidPath® Program are not part of any government agency and are not affiliated with the Department of Veterans Affairs (VA).</span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\"><strong>Example Senior Services, LLC | Example Senior Services of California, LLC | Example Senior Services NYJ, LLC | Example Senior Services of Texas, LLC | AidPath, LLC | AidPath Atlantic, LLC | AidPath Central, LLC | AidPath Nevada, LLC | AidPath Pacific, LLC | AidPath West, LLC</strong></span></p>\n" +
                "<p style=\"text-align: justify;\"><span style=\"color: #000000;\">Information regarding VA Aid and Attendance is obtained from the Department of Veterans Affairs (VA) publications including&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"http://www.va.gov\" rel=\"noreferrer\">www.va.gov</a>. Those needing more information regarding the VA’s Pension with Aid and Attendance should visit&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"http://www.VA.gov\" target=\"_blank\" rel=\"noopener noreferrer\">www.VA.gov</a>, contact the Department of Veterans Affairs (VA) or a Veterans Service Officer:&nbsp;<a class=\"c-link\" style=\"color: #000000;\" href=\"https://nvf.org/veteran-service-officers/\" rel=\"noreferrer\">https://nvf.org/veteran-service-officers/</a></span></p>"), TextView.BufferType.SPANNABLE);

        // Without LinkMovementMethod the anchors are drawn as links but taps do nothing. It sends
        // touch events on this TextView to the URL spans, which open their address with an
        // implicit view intent.
        txt.setMovementMethod(LinkMovementMethod.getInstance());

        // The intent names TermsActivity explicitly, and that activity's close button finishes it,
        // which brings the user back to this page.
        findViewById(R.id.policy).setOnClickListener(v -> {
            startActivity(new Intent(this, TermsActivity.class));
        });
    }
}
