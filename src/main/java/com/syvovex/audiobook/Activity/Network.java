package com.syvovex.audiobook.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvovex.audiobook.R;

/**
 * Shown in place of the chapter screen when there is no connection.
 */
public class Network extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only shows the layout; it starts nothing and offers no retry.
        setContentView(R.layout.activity_network);
    }
}
