/*
 * Accepts a path only when File.isFile is true, so directories and paths that do not exist are
 * rejected.
 */
package com.ralnerel.speed.smartwearapp;

import java.io.File;
import java.io.FileFilter;

final class FileOnlyFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isFile()) {
            return true;
        } else {
            return false;
        }
    }
}
