package com.dp.matkaking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The home screen (written in the home issue; this early form only lets the MPIN screen open it). */
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
