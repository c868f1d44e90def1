/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaredrummler.materialspinner;

class g {
}
