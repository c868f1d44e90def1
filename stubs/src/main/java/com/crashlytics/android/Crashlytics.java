// Stand-in for the Crashlytics kit of Fabric, com.crashlytics.android.Crashlytics (passed to Fabric.with): does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
