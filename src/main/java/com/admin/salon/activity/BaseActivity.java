/*
 * Plain AppCompatActivity subclass whose onCreate only calls the superclass and adds nothing.
 */
package com.admin.salon.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
