/*
 * Validates a contact form when the send button is tapped. Five fields are read from their
 * EditTexts, and each failed check adds a message. With no messages, a send-message dialog opens
 * and the footer buttons swap; otherwise all messages are joined into one toast.
 */
package com.obdania.vetassist.ui.activity

import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.dialog.DialogSendMessageFragment
import com.obdania.vetassist.utils.getValue
import com.obdania.vetassist.utils.isValidEmail

class ContactUsSupportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below; otherwise the lookups return null
        // and the first call on them crashes.
        setContentView(R.layout.activity_contact_us_support)

        //change automatic format phone
        findViewById<EditText>(R.id.contactNumberEditText).addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))

        //setup ImageView back
        findViewById<ImageView>(R.id.navigation_back).setOnClickListener { finish() }

        //SendMessageDialog
        findViewById<Button>(R.id.send_message_button_view).setOnClickListener {

            //variables
            val errorArray: MutableList<String> = mutableListOf()
            val erroResultString: StringBuilder = StringBuilder()
            // The values are read inside the click handler, so each tap checks whatever text is on
            // screen at that moment.
            val firstName = findViewById<EditText>(R.id.firstNameEditText).getValue()
            val lastName = findViewById<EditText>(R.id.lastNameEditText).getValue()
            val email = findViewById<EditText>(R.id.emailNameEditText).getValue()
            // The phone field has a US formatting watcher, so its value may contain punctuation;
            // only emptiness is checked.
            val contactNumb = findViewById<EditText>(R.id.contactNumberEditText).getValue()
            val message = findViewById<EditText>(R.id.messageEditText).getValue()
            // isError ends up true exactly when errorArray is non-empty, so either one could drive
            // the branch below.
            var isError = false

            //Validate First Name
            if(firstName.isEmpty())
            {
                errorArray.add("Please complete first name.")
                isError = true
            }

            //Validate Last Name
            if(lastName.isEmpty())
            {
                errorArray.add("Please complete last name.")
                isError = true
            }

            //Validate Email
            if(!email.isValidEmail())
            {
                // The validity check and the emptiness check are independent, so a value that
                // fails both adds two messages, with the validity message first.
                errorArray.add("Check validity of the email address")
                isError = true
            }

            if(email.isEmpty())
            {
                errorArray.add("Please complete email.")
                isError = true
            }

            //Validate Contact Number
            if (contactNumb.isEmpty())
            {
                errorArray.add("Please complete phone.")
                isError = true
            }

            //Validate message
            if (message.isEmpty())
            {
                errorArray.add("Please complete message.")
                isError = true
            }

            //turn on dialog if you do not have errors
            if(!isError){

                //Open Dialog
                DialogSendMessageFragment.newInstance().show(this)

                //Change buttons
                findViewById<Button>(R.id.send_message_button_view).visibility = View.GONE
                // The full-width button is hidden and the small button and footer are shown;
                // nothing in this activity switches them back.
                findViewById<Button>(R.id.send_message_button_small).visibility = View.VISIBLE
                findViewById<View>(R.id.view_footer).visibility = View.VISIBLE
            } else{

                //Append errors in result String Builder
                errorArray.forEach {
                    // Each message gets a trailing newline. With empty first and last names, for
                    // example, the toast reads "Please complete first name.\nPlease complete last
                    // name.\n".
                    erroResultString.append(it + "\n")
                }

                //Show Toast with errors
                Toast.makeText(this, erroResultString.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
