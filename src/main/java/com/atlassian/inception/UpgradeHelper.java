/*
 * Contract for reading settings of an existing installation and writing JVM startup options back,
 * which JiraUpgradeHelper implements for JIRA. StartupParameters is the serializable holder passed
 * between the reading and writing calls.
 */
package com.atlassian.inception;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;

public interface UpgradeHelper {
    boolean isPotentialInstallationDir() throws IOException;

    boolean isHomeDirDefined() throws IOException;

    File getHomeDir() throws IOException;

    String getExistingInstallationVersion() throws IOException;

    Long getHttpPort() throws IOException;

    Long getRmiPort() throws IOException;

    String getInstallationId() throws IOException;

    boolean isInstalledAsService(String programGroupName) throws IOException;

    StartupParameters getStartupParameters() throws IOException;

    void setStartupParameters(StartupParameters startupParameters) throws IOException;

    class StartupParameters implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * LinkedHashMap keeps insertion order, so parameters are applied in the order they were
         * read; the field is package-private, so only this package fills it.
         */
        final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    }
}
