// Stand-in for install4j's installer and uninstaller context: variables in memory, the project's
// compiler variables and messages from resources, and what the wizard would show kept for the runner.
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.WizardContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ScriptContext implements InstallerContext, UninstallerContext {

    final Map<String, Object> variables = new TreeMap<String, Object>();
    final List<File> uninstallFiles = new ArrayList<File>();
    private final Set<String> responseFileVariables = new TreeSet<String>();
    private final Properties compilerVariables = load("/compiler-variables.properties");
    private final Properties messages = load("/messages.properties");
    private final boolean console;
    private final boolean unattended;
    private Integer exitCode;
    private String nextButtonText;
    private String statusMessage;

    public ScriptContext(boolean console, boolean unattended) {
        this.console = console;
        this.unattended = unattended;
        // Only sys.userHome is preset in this stub; install4j's context also fills many other sys.
        // variables, such as the installation directory.
        variables.put("sys.userHome", System.getProperty("user.home"));
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public boolean getBooleanVariable(String name) {
        Object value = variables.get(name);
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }

    public String getCompilerVariable(String name) {
        return compilerVariables.getProperty(name);
    }

    public String getMessage(String key) {
        return getMessage(key, new Object[0]);
    }

    public String getMessage(String key, Object... args) {
        return MessageFormat.format(messages.getProperty(key, key), args);
    }

    public File getInstallationDirectory() {
        Object dir = variables.get("sys.installationDir");
        return dir == null ? null : new File(dir.toString());
    }

    public void setInstallationDirectory(File dir) {
        variables.put("sys.installationDir", dir.getPath());
    }

    public File getDestinationFile(File relative) {
        return getDestinationFile(relative.getPath());
    }

    public File getDestinationFile(String relative) {
        return new File(getInstallationDirectory(), relative);
    }

    public boolean isConsole() {
        return console;
    }

    public boolean isUnattended() {
        return unattended;
    }

    public void finish(int exitCode) {
        this.exitCode = exitCode;
    }

    public Integer getExitCode() {
        return exitCode;
    }

    public void registerResponseFileVariable(String name) {
        responseFileVariables.add(name);
    }

    public void registerUninstallFile(File file) {
        // The file is only listed in this stub, so nothing is removed at uninstall time, unlike
        // install4j, which deletes registered files then.
        uninstallFiles.add(file);
    }

    public ProgressInterface getProgressInterface() {
        // Status messages are only stored in this stub; install4j shows them on the installer's
        // progress screen.
        return message -> statusMessage = message;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public WizardContext getWizardContext() {
        return text -> nextButtonText = text;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public void saveResponseFile() throws IOException {
        if (responseFileVariables.isEmpty() || getInstallationDirectory() == null) {
            return;
        }
        File file = getDestinationFile(".install4j/response.varfile");
        file.getParentFile().mkdirs();
        Writer writer = new FileWriter(file);
        try {
            for (String name : responseFileVariables) {
                Object value = variables.get(name);
                if (value != null) {
                    writer.write(name + (value instanceof String ? "" : "$" + value.getClass().getSimpleName()) + "=" + value + "\n");
                }
            }
        } finally {
            writer.close();
        }
    }

    private static Properties load(String resource) {
        Properties properties = new Properties();
        try {
            InputStream in = ScriptContext.class.getResourceAsStream(resource);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
        return properties;
    }
}
