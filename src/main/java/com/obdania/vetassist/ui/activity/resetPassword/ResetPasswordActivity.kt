/*
 * Lets a user request a password reset by username: the reset button passes a non-empty name to
 * ResetPasswordViewModel, and the model's success, error and progress LiveData come back here as
 * toasts and a progress bar.
 */
package com.obdania.vetassist.ui.activity.resetPassword

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.base.BaseActivity

class ResetPasswordActivity: BaseActivity() {

    private lateinit var viewModel: ResetPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reset_password_activity)
        // The model is scoped to this activity, so after a rotation the same instance and any
        // running request remain.
        viewModel = ViewModelProvider(this)[ResetPasswordViewModel::class.java]
        setObserve()
        findViewById<ImageView>(R.id.navigationBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.resetButton).setOnClickListener {
            val username = findViewById<EditText>(R.id.username).text.toString()
            // Only a zero-length name is stopped here; a name made of spaces is still sent.
            if (username.isEmpty()) {
                Toast.makeText(this, "Username cannot be empty", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.resetPassword(username)
            }
        }
    }

    private fun setObserve() {
        // Both text streams are shown the same way, and an observer tied to this activity fires
        // only while it is started.
        viewModel.errorMessage.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        viewModel.message.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        viewModel.progressBarVisibility.observe(this) { isVisible ->
            findViewById<ProgressBar>(R.id.progressBarResetPassword).visibility =
                if (isVisible) View.VISIBLE else View.GONE
        }
    }
}
