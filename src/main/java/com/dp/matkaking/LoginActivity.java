package com.dp.matkaking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Sign-in with mobile and password. */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
