// Stand-in for the Crashlytics kit of Fabric under its obfuscated name com.a.a.g (passed to Fabric.with): does nothing.
package com.a.a;

public class g {
}
