/*
 * Runs the login screen: it checks the typed email and password, then passes a LoginReq and the
 * remember-me choice to LoginViewModel. It shows the view model's error messages, progress state
 * and stored username through LiveData observers tied to this activity. The view model calls back
 * into navigationToMainView through the navigator reference, which is set in onCreate and cleared
 * in onDestroy.
 */
package com.obdania.vetassist.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdania.vetassist.R
import com.obdania.vetassist.data.remote.model.LoginReq
import com.obdania.vetassist.ui.activity.RegisterActivity
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.activity.resetPassword.ResetPasswordActivity
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.utils.isValidEmail
import com.obdania.vetassist.utils.setValue
import com.obdania.vetassist.utils.value
import kotlinx.android.synthetic.main.login_activity.*

class LoginActivity : BaseActivity(), LoginNavigator {
    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // The view model can outlive this activity, so this reference is dropped again in
        // onDestroy to avoid holding a destroyed screen.
        viewModel.navigator = this
        // The observers use this activity as lifecycle owner, so they only deliver while the
        // screen is active.
        setObserve()


        navigationBack.setOnClickListener { finish() }
        register_view.setOnClickListener {
            val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
            startActivity(intent)
        }
        signInButton.setOnClickListener {
            val messages = mutableListOf<String>()
            val errorMessages = StringBuilder()

            // Every check runs with no early exit, so several messages can appear together in the
            // order they were checked.
            var isError = false
            val username = username.value
            val password = passwordEditText.value
            if (!username.isValidEmail()) {
                messages.add("Check validity of the email address")
                isError = true
            }
            if (username.isEmpty()) {
                messages.add("Username cannot be empty")
                isError = true
            }
            if (password.isEmpty()) {
                messages.add("Password cannot be empty")
                isError = true
            }
            if (!isError) {
                val req = LoginReq(username, password)
                viewModel.login(req, rememeberMe.isChecked)
            } else {
                // Each message ends with a newline; for example, an empty password alone gives the
                // toast text "Password cannot be empty\n".
                for (message in messages) {
                    errorMessages.append(message + "\n")
                }
                Toast.makeText(this@LoginActivity, errorMessages.toString(), Toast.LENGTH_SHORT).show()
            }

        }
        resetPassword.setOnClickListener {
            val intent = Intent(this@LoginActivity, ResetPasswordActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.navigator = null
    }

    private fun setObserve() {
        viewModel.errorMessage.observe(this, Observer<String> {
            Toast.makeText(this@LoginActivity, it, Toast.LENGTH_LONG).show()
        })
        viewModel.progressBarVisibility.observe(this, Observer<Boolean> {
            progressBarLogin.visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.username.observe(this, Observer<String> {
            // A stored email fills the field and ticks remember-me; an empty value leaves both
            // untouched.
            if (it.isNotEmpty()){
                username.setValue(it)
                rememeberMe.isChecked = true
            }
        })
    }

    // Called by the view model only after a successful login.
    override fun navigationToMainView() {
        val intent = Intent(this, MainViewActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("view", 1)
        startActivity(intent)
    }
}
