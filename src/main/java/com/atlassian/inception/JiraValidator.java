/*
 * Answers installer checks on a chosen directory: whether it already holds a JIRA installation
 * (through JiraUpgradeHelper), whether a home directory has content, and whether the absolute path
 * exceeds 100 characters.
 */
package com.atlassian.inception;

import java.io.File;

public class JiraValidator {
    private static final int MAX_INSTALLATION_DIR_PATH_LENGTH = 100;

    private final File installationDir;

    public JiraValidator(File installationDir) {
        this.installationDir = installationDir;
    }

    public boolean isExistingInstallationDirectory() {
        return new JiraUpgradeHelper(installationDir.getPath()).isPotentialInstallationDir();
    }

    public boolean isExistingHomeDirectory(String homeDir) {
        String[] files = new File(homeDir).list();
        // list() gives null for a missing or unreadable path, so a missing directory and an empty
        // one both give false.
        return files != null && files.length > 0;
    }

    public boolean isInstallationDirPathTooLong() {
        return installationDir.getAbsolutePath().length() > MAX_INSTALLATION_DIR_PATH_LENGTH;
    }
}
