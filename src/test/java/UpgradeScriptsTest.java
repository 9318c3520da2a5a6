/*
 * Exercises the numbered install4j scripts of the JIRA upgrade and uninstall flow against fake
 * installations from ScriptTestBase. Each script is wrapped as a lambda and called in installer
 * order, with one ScriptContext carrying variables from step to step. check sets
 * sys.installationDir, and carryOver fills ports, home, backup paths and startup.parameters.
 * restoreParameters later rewrites setenv from those parameters. A running JIRA is simulated by a
 * ServerSocket on an ephemeral port, and console choices are fed through System.in.
 */
import com.atlassian.inception.UpgradeHelper;
import com.install4j.runtime.installer.helper.ScriptContext;
import com.install4j.runtime.installer.helper.ScriptFormEnvironment.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.swing.JTextPane;
import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test runs on its own thread and fails after 30 seconds, so a script that keeps waiting on a
 * port or on input cannot hang the build.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UpgradeScriptsTest extends ScriptTestBase {

    /**
     * A uniform handle for a script that takes a context, so arrays of scripts can be checked
     * against one expected value.
     */
    interface Run {
        Object on(ScriptContext c) throws Exception;
    }

    /**
     * These scripts return the confirmation that check recorded: true after an accepted upgrade
     * and false after a declined one.
     */
    static final Run[] CONFIRMED = {
            c -> new I4jScript_Internal_449().evaluate(new Object[]{c, ACTION}),
            c -> new I4jScript_Internal_454().evaluate(new Object[]{c, ACTION}),
            c -> new I4jScript_Internal_455().evaluate(new Object[]{c, ACTION})};

    /**
     * These scripts return the jira.isrunning flag that detect stored, as the detection test
     * asserts for both states.
     */
    static final Run[] RUNNING = {
            c -> new I4jScript_Internal_496().evaluate(new Object[]{c, ACTION}),
            c -> new I4jScript_Internal_498().evaluate(new Object[]{c, ACTION})};

    /**
     * Builds the state after the user agreed to update dir: the confirmation string "true" and
     * existingInstallationDir are set, and console selects console mode.
     */
    static ScriptContext upgrade(boolean console, File dir) {
        ScriptContext c = new ScriptContext(console, false);
        c.setVariable("sys.confirmedUpdateInstallationString", "true");
        c.setVariable("existingInstallationDir", dir.getPath());
        return c;
    }

    /**
     * check and confirm take a screen and the form environment; the others take the context and a
     * placeholder action.
     */
    final Run check = c -> new I4jScript_Internal_447().evaluate(new Object[]{c, SCREEN, environment});
    final Run carryOver = c -> new I4jScript_Internal_453().evaluate(new Object[]{c, ACTION});
    final Run restoreParameters = c -> new I4jScript_Internal_550().evaluate(new Object[]{c, ACTION});
    final Run user = c -> new I4jScript_Internal_501().evaluate(new Object[]{c, ACTION});
    final Run account = c -> new I4jScript_Internal_502().evaluate(new Object[]{c, ACTION});
    final Run keepInstallationId = c -> new I4jScript_Internal_515().evaluate(new Object[]{c, ACTION});
    final Run detect = c -> new I4jScript_Internal_491().evaluate(new Object[]{c, ACTION});
    final Run confirm = c -> new I4jScript_Internal_493().evaluate(new Object[]{c, SCREEN, environment});
    final Run stopCommand = c -> new I4jScript_Internal_497().evaluate(new Object[]{c, ACTION});
    final Run waitForStop = c -> new I4jScript_Internal_499().evaluate(new Object[]{c, ACTION});
    /**
     * These two uninstaller scripts receive the uninstall placeholder instead of an install
     * action.
     */
    final Run readPorts = c -> new I4jScript_Internal_580().evaluate(new Object[]{c, UNINSTALL});
    final Run waitOnUninstall = c -> new I4jScript_Internal_585().evaluate(new Object[]{c, UNINSTALL});

    static void assertEach(Run[] scripts, Object expected, ScriptContext c) throws Exception {
        for (Run script : scripts) {
            assertEquals(expected, script.on(c));
        }
    }

    /**
     * Scripts that fill a text pane and return nothing. text() passes each one a new form
     * component and a fresh JTextPane as fourth argument, then reads back what was written.
     */
    interface Pane {
        void show(Object[] a) throws Exception;
    }

    final Pane warning = a -> new I4jScript_Internal_495().evaluate(a);
    final Pane backupNote = a -> new I4jScript_Internal_494().evaluate(a);

    String text(Pane script, ScriptContext c) throws Exception {
        JTextPane pane = new JTextPane();
        script.show(new Object[]{c, new Component(), environment, pane});
        return pane.getText();
    }

    static String read(File file) throws IOException {
        // Decodes with the platform default charset; the texts compared here are plain ASCII.
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Sends the value through Java serialization and back, so restoreParameters is shown to work
     * on a deserialized StartupParameters as well as on the original object.
     */
    static Object serialized(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(value);
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * The first read from System.in closes the socket and reports the end of that stream.
     * SequenceInputStream then moves on to line. A waiting script therefore finds the control port
     * freed just as it asks for input, and then reads line.
     */
    static void answerAfterClosing(ServerSocket socket, String line) {
        System.setIn(new SequenceInputStream(new InputStream() {
            public int read() throws IOException {
                socket.close();
                return -1;
            }
        }, new ByteArrayInputStream((line + "\n").getBytes())));
    }

    @Test
    void existingInstallationIsAcceptedOnlyWhenItIsAnUpgradableJiraWithHome() throws Exception {
        File home = new File(temp, "home");
        // Versions 4.0, 5.2 and 6.0 are accepted. Each must set sys.installationDir to the
        // directory and leave every CONFIRMED script returning true.
        for (String version : new String[]{"5.2", "4.0", "6.0"}) {
            File dir = installation(version, home);
            ScriptContext c = upgrade(false, dir);
            assertEquals(true, check.on(c), version);
            assertEquals(dir.getPath(), c.getVariable("sys.installationDir"));
            assertEach(CONFIRMED, true, c);
        }
        File tooOld = installation("3.13", home);
        File notInstallation = new File(temp, "other");
        write(new File(notInstallation, "conf/server.xml"), "<Server/>");
        // These are rejected: 3.13 (too old), 6.0.1 (too new), 5.1 with an empty jira.home, a
        // folder holding only server.xml, and a path that does not exist. Outside console mode,
        // rejection leaves the exit code unset.
        for (File dir : new File[]{tooOld, installation("6.0.1", home), installation("5.1", null), notInstallation, new File(temp, "missing")}) {
            ScriptContext c = upgrade(false, dir);
            assertEquals(false, check.on(c), dir.getName());
            assertNull(c.getExitCode());
        }
        // In console mode the same rejection also finishes the installer with exit code 0.
        ScriptContext console = upgrade(true, tooOld);
        assertEquals(false, check.on(console));
        assertEquals(0, console.getExitCode());

        // When the update is not confirmed, check still passes. It records false and leaves
        // sys.installationDir unset.
        ScriptContext declined = new ScriptContext(false, false);
        declined.setVariable("sys.confirmedUpdateInstallationString", "false");
        assertEquals(true, check.on(declined));
        assertEquals(false, declined.getVariable("sys.confirmedUpdateInstallation"));
        assertNull(declined.getVariable("sys.installationDir"));
        assertEach(CONFIRMED, false, declined);
    }

    @Test
    void upgradeCarriesSettingsOverAndWritesStartupParametersIntoNewSetenv() throws Exception {
        File home = new File(temp, "home");
        File dir = installation("5.2", home);
        // Only the first line of installation.id becomes installationID. response.varfile supplies
        // app.install.service, typed by its $Boolean suffix.
        write(new File(dir, ".install4j/installation.id"), "id-42\nother\n");
        write(new File(dir, ".install4j/response.varfile"), "sys.adminRights$Boolean=true\napp.install.service$Boolean=true\n");
        ScriptContext c = upgrade(false, dir);
        assertEquals(true, check.on(c));
        assertEquals(true, carryOver.on(c));
        assertEquals(dir.getPath(), c.getVariable("sys.installationDir"));
        assertEquals(home.getPath(), c.getVariable("app.jiraHome"));
        // Backup names are <path>-<version>-back.zip beside each folder. For example,
        // temp/jira-5.2 gives temp/jira-5.2-5.2-back.zip.
        assertEquals(home.getPath() + "-5.2-back.zip", c.getVariable("app.backup.jiraHome"));
        assertEquals(dir.getPath() + "-5.2-back.zip", c.getVariable("backup.installationDir"));
        // Both ports are read from server.xml as Long values: 8090 from the HTTP/1.1 connector,
        // and the Server element's port 8015 stored as rmiPort.
        assertEquals(8090L, c.getVariable("httpPort"));
        assertEquals(8015L, c.getVariable("rmiPort"));
        assertEquals("id-42", c.getVariable("installationID"));
        assertEquals(true, c.getVariable("app.install.service"));
        assertInstanceOf(UpgradeHelper.StartupParameters.class, c.getVariable("startup.parameters"));
        assertNull(c.getExitCode());
        // keepInstallationId returns false here, where an ID was carried over; the defaults test
        // gets true when none was.
        assertEquals(false, keepInstallationId.on(c));

        File setenv = new File(dir, "bin/setenv.sh");
        // The commented copy, the ${} reference and the export line after the settings must come
        // through unchanged.
        String other = "# JVM_MINIMUM_MEMORY=\"1m\"\nJAVA_OPTS=\"-Xms${JVM_MINIMUM_MEMORY} $JAVA_OPTS\"\nexport JVM_MINIMUM_MEMORY\n";
        write(setenv, "#!/bin/sh\nJVM_MINIMUM_MEMORY=\"\"\nJVM_MAXIMUM_MEMORY=\"1024m\"\n  JIRA_MAX_PERM_SIZE=\"128m\" # perm\n"
                + "JVM_SUPPORT_RECOMMENDED_ARGS=\"\"\n" + other);
        c.setVariable("startup.parameters", serialized(c.getVariable("startup.parameters")));
        assertEquals(true, restoreParameters.on(c));
        // Only the quoted values change, to 384m, 768m, 256m and -Dfoo=bar from the old setenv.sh.
        // The indentation and the trailing "# perm" comment are kept.
        assertEquals("#!/bin/sh\nJVM_MINIMUM_MEMORY=\"384m\"\nJVM_MAXIMUM_MEMORY=\"768m\"\n  JIRA_MAX_PERM_SIZE=\"256m\" # perm\n"
                + "JVM_SUPPORT_RECOMMENDED_ARGS=\"-Dfoo=bar\"\n" + other, read(setenv));
    }

    @Test
    void startupParametersOnWindowsAreCarriedOverThroughSetenvBat() throws Exception {
        // On a Windows platform the scripts use bin/setenv.bat, with "set NAME=value" lines and
        // CRLF line ends.
        platform("Windows 10", "root");
        File dir = installation("5.2", new File(temp, "home"));
        File bat = new File(dir, "bin/setenv.bat");
        String values = "set JVM_MINIMUM_MEMORY=512m\r\nset JVM_MAXIMUM_MEMORY=2048m\r\nset JIRA_MAX_PERM_SIZE=384m\r\nset JVM_SUPPORT_RECOMMENDED_ARGS=-Da=b\r\n";
        String head = "@echo off\r\nrem set JVM_MINIMUM_MEMORY=1m\r\n", tail = "set JAVA_OPTS=-Xms%JVM_MINIMUM_MEMORY%\r\n";
        write(bat, "@echo off\r\n" + values);
        ScriptContext c = upgrade(false, dir);
        assertEquals(true, carryOver.on(c));
        write(bat, head + "set JVM_MINIMUM_MEMORY=384m\r\nset JVM_MAXIMUM_MEMORY=768m\r\nset JIRA_MAX_PERM_SIZE=256m\r\nset JVM_SUPPORT_RECOMMENDED_ARGS=\r\n" + tail);
        assertEquals(true, restoreParameters.on(c));
        // Each set line takes the old value, including -Da=b in place of the empty one. The rem
        // line and the JAVA_OPTS line keep their text and CRLF endings.
        assertEquals(head + values + tail, read(bat));
    }

    @Test
    void carryOverUsesDefaultsForWhatTheInstallationDoesNotRecord() throws Exception {
        File dir = installation("5.2", new File(temp, "home"));
        // A server.xml without a Connector makes httpPort fall back to 8080, while rmiPort still
        // comes from port="8015".
        write(new File(dir, "conf/server.xml"), "<Server port=\"8015\" shutdown=\"SHUTDOWN\"><Service name=\"Catalina\"/></Server>");
        ScriptContext c = upgrade(false, dir);
        assertEquals(true, check.on(c));
        assertEquals(true, carryOver.on(c));
        assertEquals(8080L, c.getVariable("httpPort"));
        assertEquals(8015L, c.getVariable("rmiPort"));
        // Without .install4j files, installationID stays null, app.install.service defaults to
        // false, and keepInstallationId then returns true.
        assertNull(c.getVariable("installationID"));
        assertEquals(false, c.getVariable("app.install.service"));
        assertEquals(true, keepInstallationId.on(c));
    }

    @Test
    void homeInsideTheInstallationDirectoryStopsTheUpgrade() throws Exception {
        File dir = installation("5.2", null);
        File properties = new File(dir, "atlassian-jira/WEB-INF/classes/jira-application.properties");
        // A jira.home inside the installation makes carryOver return false and finish with code 0.
        // The sibling folder jira-5.2-home starts with the same path text yet is accepted, so the
        // check is on folder containment rather than on a string prefix.
        write(properties, "jira.home = " + new File(dir, "data").getPath() + "\n");
        ScriptContext inside = upgrade(false, dir);
        assertEquals(false, carryOver.on(inside));
        assertEquals(0, inside.getExitCode());
        write(properties, "jira.home = " + dir.getPath() + "-home\n");
        ScriptContext beside = upgrade(false, dir);
        assertEquals(true, carryOver.on(beside));
        assertNull(beside.getExitCode());
    }

    @Test
    void accountComesFromUserShOrElseFromTheInstallationOwner() throws Exception {
        File dir = installation("5.2", new File(temp, "home"));
        ScriptContext c = upgrade(false, dir);
        // There is no bin/user.sh yet, so user returns null.
        assertNull(user.on(c));
        // JIRA_USER is taken from the quoted value; the "##" after it is ignored.
        write(new File(dir, "bin/user.sh"), "# INSTALLER MAGIC\nJIRA_USER=\"jira\" ##\nexport JIRA_USER\n");
        assertEquals("jira", user.on(c));

        // An empty account name is filled with the owner of the installation folder, and account
        // returns true. An already set name is kept, and account returns false.
        c.setVariable("jiraAccountName", "");
        assertEquals(true, account.on(c));
        assertEquals(Files.getOwner(dir.toPath()).getName(), c.getVariable("jiraAccountName"));
        c.setVariable("jiraAccountName", "jirauser");
        assertEquals(false, account.on(c));
        assertEquals("jirauser", c.getVariable("jiraAccountName"));
    }

    @Test
    void unreadableInstallationFilesMakeTheScriptsFail() throws Exception {
        File home = new File(temp, "home");
        File noProperties = installation("5.2", home);
        new File(noProperties, "atlassian-jira/WEB-INF/classes/jira-application.properties").delete();
        // A missing properties file makes carryOver return false without an exit code, while check
        // in console mode finishes with exit code 0.
        assertEquals(false, carryOver.on(upgrade(false, noProperties)));
        ScriptContext console = upgrade(true, noProperties);
        assertEquals(false, check.on(console));
        assertEquals(0, console.getExitCode());

        File brokenServerXml = installation("5.3", home);
        // A truncated server.xml makes carryOver fail, and the uninstaller's readPorts fail as
        // well. Here readPorts gets the folder through setInstallationDirectory.
        write(new File(brokenServerXml, "conf/server.xml"), "<Server port=\"8015\"");
        assertEquals(false, carryOver.on(upgrade(false, brokenServerXml)));
        ScriptContext uninstaller = new ScriptContext(false, false);
        uninstaller.setInstallationDirectory(brokenServerXml);
        assertEquals(false, readPorts.on(uninstaller));

        File noSetenv = installation("5.4", home);
        new File(noSetenv, "bin/setenv.sh").delete();
        assertEquals(false, carryOver.on(upgrade(false, noSetenv)));
        ScriptContext c = upgrade(false, installation("5.5", home));
        carryOver.on(c);
        // restoreParameters fails when existingInstallationDir points at an installation without
        // setenv.sh, even though the parameters were carried over from a complete one.
        c.setVariable("existingInstallationDir", noSetenv.getPath());
        assertEquals(false, restoreParameters.on(c));
    }

    @Test
    void runningJiraIsDetectedOnTheControlPortAndShownBeforeTheUpgrade() throws Exception {
        context.setVariable("httpPort", 8090L);
        // The open socket stands in for a running JIRA. Only rmiPort points at it, so the running
        // state here is judged from that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            context.setVariable("rmiPort", (long) socket.getLocalPort());
            assertEquals(true, detect.on(context));
        }
        assertEquals(true, context.getVariable("jira.isrunning"));
        assertEach(RUNNING, true, context);
        // The warning names the HTTP port. On Windows, both the warning and the backup note
        // mention the Windows service; on Linux the note leaves it out.
        assertTrue(text(warning, context).contains("running on port 8090"));

        platform("Windows 10", "root");
        assertTrue(text(warning, context).contains("Windows service"));
        assertTrue(text(backupNote, context).contains("Windows service"));
        platform("Linux", "root");
        assertFalse(text(backupNote, context).contains("Windows service"));

        // Once the socket is closed the same port is free, so detect stores false and the warning
        // drops the running text.
        assertEquals(true, detect.on(context));
        assertEquals(false, context.getVariable("jira.isrunning"));
        assertEach(RUNNING, false, context);
        assertFalse(text(warning, context).contains("running"));
        new I4jScript_Internal_492().evaluate(new Object[]{context, SCREEN, environment});
        assertEquals("Upgrade", context.getNextButtonText());
    }

    @Test
    void confirmationAsksWhenRunningOrInConsoleAndExitEndsConsoleInstaller() throws Exception {
        // With JIRA not running, GUI-mode confirm returns true whatever the answer. Once it is
        // running, 0 gives true and 1 gives false. Unattended mode returns true despite the 1.
        answer("1");
        assertEquals(true, confirm.on(context));
        context.setVariable("jira.isrunning", true);
        answer("0");
        assertEquals(true, confirm.on(context));
        answer("1");
        assertEquals(false, confirm.on(context));
        ScriptContext unattended = new ScriptContext(false, true);
        unattended.setVariable("jira.isrunning", true);
        answer("1");
        assertEquals(true, confirm.on(unattended));

        // In console mode the answer counts even when JIRA is not running: 0 continues, and 1
        // finishes the installer with exit code 0.
        ScriptContext console = new ScriptContext(true, false);
        answer("0");
        assertEquals(true, confirm.on(console));
        assertNull(console.getExitCode());
        answer("1");
        confirm.on(console);
        assertEquals(0, console.getExitCode());
    }

    @Test
    void stopCommandDependsOnPlatformAndBundledJre() throws Exception {
        File dir = installation("5.2", new File(temp, "home"));
        context.setVariable("existingInstallationDir", dir.getPath());
        platform("Linux", "root");
        // Linux gives the relative shell script, and Windows the .bat with a backslash. A
        // shutdown_bundled_jre.bat at the top of the installation takes over on Windows.
        assertEquals("bin/stop-jira.sh", stopCommand.on(context));
        platform("Windows 10", "Administrator");
        assertEquals("bin\\stop-jira.bat", stopCommand.on(context));
        write(new File(dir, "shutdown_bundled_jre.bat"), "@echo off\r\n");
        assertEquals("shutdown_bundled_jre.bat", stopCommand.on(context));
    }

    @Test
    void upgradeWaitsUntilJiraHasStoppedOrTheUserExits() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            context.setVariable("rmiPort", (long) socket.getLocalPort());
            // While the port is still open, answer 1 makes waitForStop return false. With
            // answerAfterClosing, the port is freed as the script reads, and answer 0 then leads
            // to true.
            answer("1");
            assertEquals(false, waitForStop.on(context));
            answerAfterClosing(socket, "0");
            assertEquals(true, waitForStop.on(context));
        }
        answer("0");
        // With the port already closed, waitForStop returns true.
        assertEquals(true, waitForStop.on(context));
    }

    @Test
    void uninstallerReadsPortsAndWaitsUntilJiraHasStopped() throws Exception {
        context.setVariable("sys.installationDir", installation("5.2", new File(temp, "home")).getPath());
        // readPorts reads the same server.xml ports as carryOver, taking the folder from
        // sys.installationDir.
        assertEquals(true, readPorts.on(context));
        assertEquals(8090L, context.getVariable("httpPort"));
        assertEquals(8015L, context.getVariable("rmiPort"));

        try (ServerSocket socket = new ServerSocket(0)) {
            context.setVariable("rmiPort", (long) socket.getLocalPort());
            answer("1");
            assertEquals(false, waitOnUninstall.on(context));
            answerAfterClosing(socket, "0");
            assertEquals(true, waitOnUninstall.on(context));
        }
        // Once the socket is closed, the wait returns true without any new input being queued.
        assertEquals(true, waitOnUninstall.on(context));
    }
}
