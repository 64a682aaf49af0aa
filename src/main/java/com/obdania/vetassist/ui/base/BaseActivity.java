/*
 * Common parent activity for the screens in this package tree. It only forwards onCreate to
 * AppCompatActivity, so subclasses get plain AppCompatActivity behavior.
 */
package com.obdania.vetassist.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
