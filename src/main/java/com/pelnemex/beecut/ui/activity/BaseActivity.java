package com.pelnemex.beecut.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The common base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
