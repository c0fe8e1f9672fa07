package com.obnomex.munchenmerkur;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start activity.
 */
public class MainActivity extends AppCompatActivity {
}
