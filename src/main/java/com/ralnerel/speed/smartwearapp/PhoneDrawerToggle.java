/*
 * ActionBarDrawerToggle tied to a PhoneActivity, which it keeps in phoneActivity. The constructor
 * passes the activity, layout, toolbar and the open and close description resources straight to
 * the base class. The open and close callbacks do nothing beyond the base behaviour.
 */
package com.ralnerel.speed.smartwearapp;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

class PhoneDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
    final PhoneActivity phoneActivity;

    PhoneDrawerToggle(PhoneActivity phoneActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
        this.phoneActivity = phoneActivity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }
}
