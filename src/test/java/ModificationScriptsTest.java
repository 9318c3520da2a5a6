/*
 * Tests the scripts that record installed files, detect which of them changed before an upgrade,
 * pick the matching warning text, and carry an older installation's database settings into
 * dbconfig.xml in the home directory. Script classes are called directly through method references
 * to their evaluate methods. recorded must run before detect: recorded writes install.reg into the
 * installation, and detect compares the directory with it and writes a modifications file beside
 * the installation. pre44 and saved form a second pair: pre44 builds entityengine.xml and
 * server.xml and runs the detection action, then saved serializes the resulting bean and runs the
 * writer.
 */
import com.install4j.runtime.installer.helper.ScriptFormEnvironment;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import javax.swing.JTextPane;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ModificationScriptsTest extends ScriptTestBase {

    /**
     * Lets a script class's evaluate method be passed around and called with an argument array.
     */
    interface Eval {
        Object run(Object[] args) throws Exception;
    }

    private Object action(Eval script) throws Exception {
        return script.run(new Object[]{context, ACTION});
    }

    /**
     * Adds a driver jar and a log file before 566 runs, so the registry can be checked for lib
     * entries and for the absence of logs. existingInstallationDir is then set to the same path
     * for detect.
     */
    private File recorded(String version) throws Exception {
        File dir = installation(version, new File(temp, "home"));
        write(new File(dir, "lib/driver.jar"), "jar");
        write(new File(dir, "logs/catalina.out"), "log");
        context.setVariable("sys.installationDir", dir.getPath());
        assertEquals(true, action(new I4jScript_Internal_566()::evaluate));
        context.setVariable("existingInstallationDir", dir.getPath());
        return dir;
    }

    /**
     * Runs 489 and checks that the modz file sits in the installation's parent directory under the
     * given name; version "6.0 m1" gives 6.0_m1-modifications.txt. Canonical files make relative
     * and absolute forms compare equal.
     */
    private List<String> detect(File dir, String modzName) throws Exception {
        assertEquals(true, action(new I4jScript_Internal_489()::evaluate));
        File modz = new File((String) context.getVariable("detected.modz.file.name"));
        assertEquals(new File(dir.getParentFile(), modzName).getCanonicalFile(), modz.getCanonicalFile());
        return Files.readAllLines(modz.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Runs 570 to 573 with a fresh text pane each and records which returned true.
     * Boolean.TRUE.equals counts both null and false as 0.
     */
    private String messages(String os, boolean confirmed) throws Exception {
        platform(os, "root");
        context.setVariable("sys.confirmedUpdateInstallation", confirmed);
        StringBuilder shown = new StringBuilder();
        for (Eval script : new Eval[]{new I4jScript_Internal_570()::evaluate, new I4jScript_Internal_571()::evaluate,
                new I4jScript_Internal_572()::evaluate, new I4jScript_Internal_573()::evaluate}) {
            shown.append(Boolean.TRUE.equals(script.run(new Object[]{context, new ScriptFormEnvironment.Component(), environment, new JTextPane()})) ? 1 : 0);
        }
        return shown.toString();
    }

    @Test
    void installedFilesAreRecordedAndEditedServerXmlIsListedBesideInstallation() throws Exception {
        File dir = recorded("6.0 m1");
        String registry = new String(Files.readAllBytes(new File(dir, "install.reg").toPath()), StandardCharsets.UTF_8);
        assertTrue(registry.contains("conf/server.xml="));
        assertTrue(registry.contains("lib/driver.jar="));
        assertTrue(registry.contains("atlassian-jira/WEB-INF/classes/jira-application.properties="));
        assertFalse(registry.contains("logs/"));
        write(new File(dir, "conf/server.xml"), "<Server port=\"8016\"/>\n");
        // Changing catalina.out as well shows that log files do not appear among the detected
        // changes.
        write(new File(dir, "logs/catalina.out"), "more log");
        assertEquals(Collections.singletonList("conf/server.xml"), detect(dir, "6.0_m1-modifications.txt"));
        assertEquals(true, context.getVariable("anyModz"));
        assertEquals(true, context.getVariable("serverXml.modz"));
        assertEquals(true, new I4jScript_Internal_490().evaluate(new Object[]{context, SCREEN}));
        // On Windows only 570 shows the server.xml warning, and on Linux only 572 shows it.
        assertEquals("1000", messages("Windows 7", true));
        assertEquals("0010", messages("Linux", true));
    }

    @Test
    void changedLibAndDeletedFileAreListedWithoutServerXml() throws Exception {
        File dir = recorded("6.0");
        write(new File(dir, "lib/driver.jar"), "other jar");
        assertTrue(new File(dir, "bin/setenv.sh").delete());
        // The deleted setenv.sh is listed alongside the changed jar, in this order.
        assertEquals(Arrays.asList("bin/setenv.sh", "lib/driver.jar"), detect(dir, "6.0-modifications.txt"));
        assertEquals(true, context.getVariable("anyModz"));
        assertEquals(false, context.getVariable("serverXml.modz"));
        assertEquals("0100", messages("Windows 7", true));
        assertEquals("0001", messages("Linux", true));
        // An unconfirmed update, or app.pre44.jira being set, shows no message.
        assertEquals("0000", messages("Windows 7", false));
        context.setVariable("app.pre44.jira", true);
        assertEquals("0000", messages("Windows 7", true));
        assertEquals("0000", messages("Linux", true));
    }

    @Test
    void withoutRegistryNothingIsListed() throws Exception {
        File dir = installation("6.0", new File(temp, "home"));
        context.setVariable("existingInstallationDir", dir.getPath());
        // Without install.reg the list is empty and both flags are false.
        assertEquals(Collections.emptyList(), detect(dir, "6.0-modifications.txt"));
        assertEquals(false, context.getVariable("anyModz"));
        assertEquals(false, context.getVariable("serverXml.modz"));
        assertEquals(false, new I4jScript_Internal_490().evaluate(new Object[]{context, SCREEN}));
        assertEquals("0000", messages("Windows 7", true));
        assertEquals("0000", messages("Linux", true));
    }

    /**
     * Writes a datasource in entityengine.xml and a JNDI Resource in server.xml, both named
     * jdbc/JiraDS, then runs 453. home must not already exist, because mkdirs has to return true.
     */
    private File pre44(String version, String type, String schema, String driver, String url) throws Exception {
        File home = new File(temp, "home-" + type);
        assertTrue(home.mkdirs());
        File dir = installation(version, home);
        write(new File(dir, "atlassian-jira/WEB-INF/classes/entityengine.xml"), "<entity-config><datasource name=\"defaultDS\" field-type-name=\""
                + type + "\" schema-name=\"" + schema + "\" helper-class=\"org.ofbiz.core.entity.GenericHelperDAO\"><jndi-jdbc jndi-server-name=\"default\""
                + " jndi-name=\"java:comp/env/jdbc/JiraDS\"/></datasource></entity-config>");
        write(new File(dir, "conf/server.xml"), "<Server port=\"8015\"><Service name=\"Catalina\"><Connector port=\"8090\"/>"
                + "<Engine name=\"Catalina\"><Host name=\"localhost\"><Context path=\"\">"
                + "<Resource name=\"jdbc/JiraDS\" auth=\"Container\" type=\"javax.sql.DataSource\" driverClassName=\"" + driver + "\" url=\"" + url
                + "\" username=\"jira\" password=\"secret\"/></Context></Host></Engine></Service></Server>");
        context.setVariable("existingInstallationDir", dir.getPath());
        assertEquals(true, action(new I4jScript_Internal_453()::evaluate));
        return home;
    }

    /**
     * Copies the bean through Java serialization before 551 runs, so the bean must be Serializable
     * and keep its settings when copied. The result is parsed from dbconfig.xml in home.
     */
    private Document saved(File home) throws Exception {
        Object bean = context.getVariable("db.config.bean");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(bean);
        context.setVariable("db.config.bean", new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
        context.setVariable("sys.installationDir", context.getVariable("existingInstallationDir"));
        assertEquals(true, action(new I4jScript_Internal_551()::evaluate));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(home, "dbconfig.xml"));
    }

    private static String tag(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagName(name);
        // Returns the trimmed text of the first matching element, or null when there is none.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    @Test
    void mysqlSettingsOfJira43AreWrittenToDbconfigInHome() throws Exception {
        // The attribute holds &amp;, so the parsed url contains a plain & as the later assertion
        // expects.
        File home = pre44("4.3", "mysql", "", "com.mysql.jdbc.Driver", "jdbc:mysql://localhost/jiradb?useUnicode=true&amp;characterEncoding=UTF8");
        assertEquals(true, context.getVariable("app.pre44.jira"));
        assertEquals(true, action(new I4jScript_Internal_552()::evaluate));
        // 505 returns false for mysql here and true for the hsql datasource below.
        assertEquals(false, action(new I4jScript_Internal_505()::evaluate));
        Document doc = saved(home);
        assertEquals("jira-database-config", doc.getDocumentElement().getTagName());
        assertEquals("defaultDS", tag(doc, "name"));
        assertEquals("default", tag(doc, "delegator-name"));
        assertEquals("mysql", tag(doc, "database-type"));
        // The empty schema-name attribute produces no schema-name element.
        assertNull(tag(doc, "schema-name"));
        assertEquals("jdbc:mysql://localhost/jiradb?useUnicode=true&characterEncoding=UTF8", tag(doc, "url"));
        assertEquals("com.mysql.jdbc.Driver", tag(doc, "driver-class"));
        assertEquals("jira", tag(doc, "username"));
        assertEquals("secret", tag(doc, "password"));
        assertEquals("jdbc-datasource", doc.getElementsByTagName("url").item(0).getParentNode().getNodeName());
    }

    @Test
    void hsqlDatasourceIsDetectedAndItsSchemaKept() throws Exception {
        File home = pre44("4.2.1", "hsql", "PUBLIC", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:${catalina.home}/database/jiradb");
        assertEquals(true, action(new I4jScript_Internal_505()::evaluate));
        Document doc = saved(home);
        assertEquals("hsql", tag(doc, "database-type"));
        assertEquals("PUBLIC", tag(doc, "schema-name"));
    }

    @Test
    void jira44AndLaterIsNotPre44AndHasNoBeanToSave() throws Exception {
        for (String version : new String[]{"4.4", "5.2.1"}) {
            File home = new File(temp, "home" + version);
            File dir = installation(version, home);
            // Unlike pre44, home is created after installation here. Both 4.4 and 5.2.1 count as
            // 4.4 or later, so no bean is stored and 552, 505 and 551 all return false without
            // writing dbconfig.xml.
            assertTrue(home.mkdirs());
            context.setVariable("existingInstallationDir", dir.getPath());
            assertEquals(true, action(new I4jScript_Internal_453()::evaluate));
            assertEquals(false, context.getVariable("app.pre44.jira"), version);
            assertNull(context.getVariable("db.config.bean"));
            assertEquals(false, action(new I4jScript_Internal_552()::evaluate));
            assertEquals(false, action(new I4jScript_Internal_505()::evaluate));
            context.setVariable("sys.installationDir", dir.getPath());
            assertEquals(false, action(new I4jScript_Internal_551()::evaluate));
            assertFalse(new File(home, "dbconfig.xml").exists());
        }
    }
}
