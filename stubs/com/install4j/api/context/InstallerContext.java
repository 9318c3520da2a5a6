// Stand-in for install4j's InstallerContext.
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext extends Context {

    void setInstallationDirectory(File dir);

    void registerUninstallFile(File file);
}
