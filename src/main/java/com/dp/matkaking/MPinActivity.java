package com.dp.matkaking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Sets or checks the user's 4-digit MPIN. */
public class MPinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
    }
}
