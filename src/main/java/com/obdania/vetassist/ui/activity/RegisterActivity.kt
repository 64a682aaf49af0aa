/*
 * Hosts account registration. onCreate places the registration fragment in a container and wires
 * the back arrow, while two public methods let other code toggle the progress bar and open the
 * main screen.
 */
package com.obdania.vetassist.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.base.BaseActivity
import com.obdania.vetassist.ui.registerAccount.RegisterAccountFragment

class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activty)
        // replace swaps out whatever fragment is in content_register, so every onCreate, including
        // one after recreation, shows a new instance.
        navigateRegisterAccountFragment()
        setOnClickListener()
    }

    /**
     * onclick listener
     */
    private fun setOnClickListener(){
        findViewById<ImageView>(R.id.navigationBack).setOnClickListener {
            finish()
        }
    }

    /**
     * RegisterAccountFragment: Initial Frag
     */
    private fun navigateRegisterAccountFragment(){

        //Fragment
        val fragment = RegisterAccountFragment.newInstance()

        //Navigation
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_register, fragment)
                .commit()
    }

    /**
     * ProgressBar show or hide
     */
    fun visibleProgressBarRegister(isVisibility: Boolean){

        // The bar is looked up on each call. True shows it, and false removes it from the layout
        // with GONE rather than hiding it with INVISIBLE.
        val progressBarRegister = findViewById<ProgressBar>(R.id.progressBarRegister)

        if(isVisibility){
            progressBarRegister.visibility = View.VISIBLE
        } else{
            progressBarRegister.visibility = View.GONE
        }
    }

    /**
     * Navigation to MainViewActivity
     */
    fun navigationToMain(){

        //Main Navigation
        val intent = Intent(this, MainViewActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The main activity receives the value 1 under the key "view". This activity is not
        // finished after startActivity.
        intent.putExtra("view", 1)
        startActivity(intent)
    }

}
