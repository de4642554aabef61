package com.jalrora.aestheticapp.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that the splash opens after its delay.
 */
public class AppraisalActivity extends AppCompatActivity {
}
