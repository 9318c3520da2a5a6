// Stand-in for install4j's Context, the part common to the installer and the uninstaller.
package com.install4j.api.context;

import java.io.File;

public interface Context {

    Object getVariable(String name);

    void setVariable(String name, Object value);

    boolean getBooleanVariable(String name);

    String getCompilerVariable(String name);

    String getMessage(String key);

    String getMessage(String key, Object... args);

    File getInstallationDirectory();

    File getDestinationFile(File relative);

    File getDestinationFile(String relative);

    boolean isConsole();

    boolean isUnattended();

    void finish(int exitCode);

    void registerResponseFileVariable(String name);

    ProgressInterface getProgressInterface();

    WizardContext getWizardContext();
}
