/*
 * Records a CRC32 checksum for each installed file and later lists the files that changed.
 * writeInstallerRegistry walks the chosen top-level folders and writes sorted path=checksum lines.
 * saveModzFile reads install.reg from the installation directory held in the field and writes out,
 * in sorted order, each listed path whose file is missing or has a different checksum now. The
 * registry therefore has to be written as install.reg in that directory for the later comparison
 * to find it.
 */
package com.atlassian.inception.modz;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModificationHelper {
    public static final String SERVER_XML_FILE = "conf/server.xml";

    private final String installationDir;
    private final List<String> folders;

    private ModificationHelper(String installationDir, List<String> folders) {
        this.installationDir = installationDir;
        this.folders = folders;
    }

    public static ModificationHelper createJiraHelper(String installationDir) {
        return new ModificationHelper(installationDir, Arrays.asList("atlassian-jira", "bin", "conf", "lib"));
    }

    /**
     * The installationDir parameter, not the field, is the root that gets walked.
     */
    public void writeInstallerRegistry(String registryFile, String installationDir) throws IOException {
        File root = new File(installationDir);
        List<String> lines = new ArrayList<String>();
        for (String folder : folders) {
            File dir = new File(root, folder);
            if (dir.isDirectory()) {
                // Null extensions with recursion give every file in the subtree.
                for (File file : FileUtils.listFiles(dir, null, true)) {
                    // Example: root /opt/jira and file /opt/jira/conf/server.xml give
                    // "conf/server.xml=" followed by the decimal CRC32.
                    lines.add(root.toURI().relativize(file.toURI()).getPath() + "=" + FileUtils.checksumCRC32(file));
                }
            }
        }
        Collections.sort(lines);
        FileUtils.writeLines(new File(registryFile), "UTF-8", lines);
    }

    public List<String> saveModzFile(String modzFile) throws IOException {
        List<String> modified = new ArrayList<String>();
        File registry = new File(installationDir, "install.reg");
        if (registry.isFile()) {
            for (String line : FileUtils.readLines(registry, "UTF-8")) {
                // Splitting at the last '=' keeps paths that contain '=' intact; lines without one
                // are skipped.
                int separator = line.lastIndexOf('=');
                if (separator < 0) {
                    continue;
                }
                String path = line.substring(0, separator);
                File file = new File(installationDir, path);
                // A missing file counts as modified; checksums are compared as decimal strings.
                if (!file.isFile() || !String.valueOf(FileUtils.checksumCRC32(file)).equals(line.substring(separator + 1))) {
                    modified.add(path);
                }
            }
        }
        // Without install.reg the list is empty.
        Collections.sort(modified);
        FileUtils.writeLines(new File(modzFile), "UTF-8", modified);
        return modified;
    }
}
