package com.ralnerel.speed.smartwearapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the wizard screens; keeps the application context where the wizard pages read it.
 */
public class IndexActivity extends FragmentActivity {

    public static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, so this static field holds no destroyed activity; it is null before
        // the first onCreate.
        appContext = getApplicationContext();
    }
}
