/*
 * Reads an existing JIRA installation's settings from files under the installation directory:
 * properties files for the home directory and version, Tomcat's server.xml for ports, install4j's
 * .install4j files for the installation id and service flag, and the setenv script for JVM
 * options. It can also write JVM options back into that script. Nothing is cached, so every call
 * rereads its file. Reading and rewriting the setenv assignments share one regex, so an edit keeps
 * the original indentation, quotes and trailing comment.
 */
package com.atlassian.inception;

import com.install4j.api.Util;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class JiraUpgradeHelper implements UpgradeHelper {
    private static final String JIRA_APPLICATION_PROPERTIES = "atlassian-jira/WEB-INF/classes/jira-application.properties";

    private final File installationDir;

    public JiraUpgradeHelper(String installationDir) {
        this.installationDir = new File(installationDir);
    }

    @Override
    public boolean isPotentialInstallationDir() {
        // The webapp directory and server.xml must both exist.
        return new File(installationDir, "atlassian-jira").isDirectory() && new File(installationDir, "conf/server.xml").isFile();
    }

    @Override
    public boolean isHomeDirDefined() throws IOException {
        // A missing properties file throws FileNotFoundException instead of giving false; a blank
        // jira.home counts as undefined.
        String homeDir = readProperties(JIRA_APPLICATION_PROPERTIES).getProperty("jira.home");
        return homeDir != null && !homeDir.trim().isEmpty();
    }

    @Override
    public File getHomeDir() throws IOException {
        // Precondition: isHomeDirDefined is true, otherwise trim() on the missing property throws
        // NullPointerException.
        return new File(readProperties(JIRA_APPLICATION_PROPERTIES).getProperty("jira.home").trim());
    }

    @Override
    public String getExistingInstallationVersion() throws IOException {
        // Gives null when pom.properties has no version key.
        return readProperties("atlassian-jira/META-INF/maven/com.atlassian.jira/atlassian-jira-webapp/pom.properties").getProperty("version");
    }

    @Override
    public Long getHttpPort() throws IOException {
        // The port of the first Connector element in server.xml.
        return serverXmlPort("Connector");
    }

    @Override
    public Long getRmiPort() throws IOException {
        // The port of the Server element, not of a connector.
        return serverXmlPort("Server");
    }

    @Override
    public String getInstallationId() throws IOException {
        File file = new File(installationDir, ".install4j/installation.id");
        if (!file.isFile()) {
            return null;
        }
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), ISO_8859_1)) {
            // Only the first line is returned; an empty file gives null.
            return reader.readLine();
        }
    }

    @Override
    public boolean isInstalledAsService(String programGroupName) throws IOException {
        if (!new File(installationDir, ".install4j/response.varfile").isFile()) {
            return false;
        }
        Properties responses = readProperties(".install4j/response.varfile");
        // The typed key app.install.service$Boolean wins over the plain key; if both are absent,
        // parseBoolean(null) gives false.
        return Boolean.parseBoolean(responses.getProperty("app.install.service$Boolean", responses.getProperty("app.install.service")));
    }

    @Override
    public StartupParameters getStartupParameters() throws IOException {
        // A missing setenv script throws NoSuchFileException.
        String text = read(setenv());
        StartupParameters parameters = new StartupParameters();
        // Only these four names are read; a name with no assignment line is left out of the map,
        // so setStartupParameters won't touch it.
        for (String name : new String[] {"JVM_MINIMUM_MEMORY", "JVM_MAXIMUM_MEMORY", "JIRA_MAX_PERM_SIZE", "JVM_SUPPORT_RECOMMENDED_ARGS"}) {
            String value = value(text, name);
            if (value != null) {
                parameters.values.put(name, value);
            }
        }
        return parameters;
    }

    @Override
    public void setStartupParameters(StartupParameters startupParameters) throws IOException {
        Path setenv = setenv();
        String text = read(setenv);
        for (Map.Entry<String, String> parameter : startupParameters.values.entrySet()) {
            // Groups 1, 2 and 4 keep the prefix, the opening quote and the closing quote with any
            // comment; quoteReplacement keeps $ and \ in the value literal. Example:
            // JVM_MAXIMUM_MEMORY="768m"  # max with 2048m becomes JVM_MAXIMUM_MEMORY="2048m"  #
            // max. Every matching line is rewritten, and no line is added.
            text = assignment(parameter.getKey()).matcher(text).replaceAll("$1$2" + Matcher.quoteReplacement(parameter.getValue()) + "$4");
        }
        // Written as ISO-8859-1, the same charset used for reading, so bytes the code never
        // touched round-trip unchanged.
        Files.write(setenv, text.getBytes(ISO_8859_1));
    }

    public String getUser() throws IOException {
        File file = new File(installationDir, "bin/user.sh");
        if (!file.isFile()) {
            return null;
        }
        // The last JIRA_USER assignment in bin/user.sh, or null if the file or the assignment is
        // missing.
        return value(read(file.toPath()), "JIRA_USER");
    }

    private Path setenv() {
        return new File(installationDir, Util.isWindows() ? "bin/setenv.bat" : "bin/setenv.sh").toPath();
    }

    private Properties readProperties(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(installationDir, path))) {
            properties.load(in);
        }
        return properties;
    }

    private Long serverXmlPort(String elementName) throws IOException {
        try {
            Element element = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(installationDir, "conf/server.xml")).getElementsByTagName(elementName).item(0);
            // A missing element or port attribute gives null; a non-numeric port throws
            // NumberFormatException.
            return element == null || !element.hasAttribute("port") ? null : Long.valueOf(element.getAttribute("port").trim());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    private static String read(Path file) throws IOException {
        // ISO-8859-1 maps each byte to one char, so any file decodes without error.
        return new String(Files.readAllBytes(file), ISO_8859_1);
    }

    private static String value(String text, String name) {
        Matcher matcher = assignment(name).matcher(text);
        String value = null;
        // The last match wins, as a later assignment in the script overrides an earlier one; no
        // match gives null.
        while (matcher.find()) {
            value = matcher.group(3);
        }
        return value;
    }

    private static Pattern assignment(String name) {
        // Only spaces or tabs may precede the name, so commented-out lines don't match. Example:
        // set JVM_MINIMUM_MEMORY=384m gives group 1 "set JVM_MINIMUM_MEMORY=", an empty group 2,
        // "384m" in group 3 and an empty group 4. The lazy value leaves trailing blanks and
        // comments to group 4.
        return Pattern.compile("^([ \\t]*(?:set[ \\t]+)?" + name + "=)(\"?)(.*?)(\\2(?:[ \\t]+#.*|[ \\t]*))$", Pattern.MULTILINE);
    }
}
