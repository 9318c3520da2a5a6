/*
 * Tests whether one directory lies within another by comparing canonical paths, so symlinks and ..
 * segments are resolved first.
 */
package com.atlassian.inception;

import java.io.File;
import java.io.IOException;

public class InstallerUtils {
    public static boolean isSubDir(String parentDir, String dir) throws IOException {
        // Path.startsWith compares whole name elements, so /a/bc is not inside /a/b, and a
        // directory counts as inside itself.
        return new File(dir).getCanonicalFile().toPath().startsWith(new File(parentDir).getCanonicalFile().toPath());
    }
}
