/*
 * Runs numbered installer scripts through evaluate against a shared script context and form
 * environment. Each test first sets context variables and the platform and user, then asserts the
 * Boolean results, the returned values, or the variables the scripts write back. Small helpers
 * wrap the usual argument shapes: screen conditions, actions, form-component scripts and the port
 * check. Some tests bind real sockets to make a port busy or to find a free one. Several tests
 * depend on variables set earlier in the same test, so the order of their steps matters. The last
 * two tests call VersionStringComparator and InstallerUtils.isSubDir directly.
 */
import com.atlassian.inception.InstallerUtils;
import com.atlassian.inception.VersionStringComparator;
import com.install4j.runtime.installer.helper.ScriptContext;
import com.install4j.runtime.installer.helper.ScriptFormEnvironment;
import org.junit.jupiter.api.Test;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CheckScriptsTest extends ScriptTestBase {

    /**
     * The result is unboxed into a primitive, so a null result throws NullPointerException and a
     * non-Boolean result throws ClassCastException.
     */
    private boolean screen(int script) throws Exception {
        return (Boolean) evaluate(script, context, SCREEN);
    }

    /**
     * Returns the raw object because some actions return paths or port numbers instead of
     * booleans.
     */
    private Object act(int script) throws Exception {
        return evaluate(script, context, ACTION);
    }

    /**
     * Builds the form-script argument list: the context, a fresh component, the environment, then
     * the extra arguments in order. For example, form(474, true, "80") passes five arguments.
     */
    private Boolean form(int script, Object... rest) throws Exception {
        Object[] args = new Object[rest.length + 3];
        args[0] = context;
        args[1] = new ScriptFormEnvironment.Component();
        args[2] = environment;
        System.arraycopy(rest, 0, args, 3, rest.length);
        return (Boolean) evaluate(script, args);
    }

    /**
     * Stores both ports as Long values in the context, then runs script 470 with the environment
     * to decide whether the pair is accepted.
     */
    private boolean ports(long http, long rmi) throws Exception {
        context.setVariable("httpPort", http);
        context.setVariable("rmiPort", rmi);
        return (Boolean) evaluate(470, context, SCREEN, environment);
    }

    /**
     * Binding port 0 lets the OS choose an ephemeral port. The socket is closed before returning,
     * so the port is free at that moment, but another process can take it afterwards.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Joins with the running platform's separator so that expected paths match the scripts'
     * output. A leading empty part gives an absolute path such as "/opt/atlassian/jira" on Unix.
     */
    private static String path(String... parts) {
        return String.join(File.separator, parts);
    }

    /**
     * The two components must share the same expected visibility.
     */
    private void visible(boolean expected) {
        assertEquals(expected, environment.getFormComponentById("66054").isVisible());
        assertEquals(expected, environment.getFormComponentById("66055").isVisible());
    }

    @Test
    void defaultDirectoriesFollowPlatformAndRights() throws Exception {
        context.setVariable("sys.userHome", temp.getPath());
        context.setVariable("sys.programFilesDir", "C:\\Program Files");
        platform("Linux", "root");
        // As root on Linux the expectation is empty when /opt or /var is missing on the test
        // machine, so the test also passes on hosts without them.
        assertEquals(new File("/opt").exists() ? path("", "opt", "atlassian", "jira") : "", act(450));
        assertEquals(new File("/var").exists() ? path("", "var", "atlassian", "application-data", "jira") : "", act(452));
        // Windows root paths are built from the sys.programFilesDir value set above.
        platform("Windows 7", "root");
        assertEquals(path("C:\\Program Files", "Atlassian", "JIRA"), act(450));
        assertEquals(path("C:\\Program Files", "Atlassian", "Application Data", "JIRA"), act(452));
        platform("Mac OS X", "root");
        assertEquals(path("", "Applications", "Atlassian", "JIRA"), act(450));
        // Non-root users get directories under sys.userHome, which points at temp.
        platform("Linux", "jira");
        assertEquals(path(temp.getPath(), "atlassian", "jira"), act(450));
        assertEquals(path(temp.getPath(), "atlassian", "application-data", "jira"), act(452));
        platform("Windows 7", "jira");
        assertEquals(path(temp.getPath(), "Atlassian", "JIRA"), act(450));
        assertEquals(path(temp.getPath(), "Atlassian", "Application Data", "JIRA"), act(452));
    }

    @Test
    void expressInstallReportsConflictsAndShowsTheirScreens() throws Exception {
        platform("Linux", "root");
        File home = new File(temp, "home");
        write(new File(home, "dbconfig.xml"), "<x/>");
        context.setVariable("sys.installationDir", installation("6.0", null).getPath());
        context.setVariable("app.defaultJiraHome", home.getPath());
        context.setVariable("express.install", true);
        context.setVariable("sys.programsDir", new File(temp, "programs").getPath());
        // On Windows this creates JIRA inside programs. Elsewhere the backslash is an ordinary
        // character in the directory name.
        new File(temp, "programs\\JIRA").mkdirs();
        // Captures standard output so the program-group conflict message can be checked at the end
        // of the test.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // Tries to hold port 8080 so the express check sees a port conflict. If binding fails the
        // port is already in use, which gives the same conflict, so the exception is ignored.
        ServerSocket http = null;
        try {
            http = new ServerSocket(8080);
        } catch (IOException inUse) {
        }
        try {
            assertTrue((Boolean) act(456));
            // Linux flags no program-group conflict. After the switch to Windows, the existing
            // programs\JIRA directory is expected to set that flag.
            assertNull(context.getVariable("express.programgroup.conflict"));
            platform("Windows 10", "root");
            assertTrue((Boolean) act(456));
        } finally {
            if (http != null) {
                http.close();
            }
        }
        assertEquals(home.getPath(), context.getVariable("app.jiraHome"));
        // The default ports are stored as Long values, which is why the expected values use the L
        // suffix.
        assertEquals(8080L, context.getVariable("httpPort"));
        assertEquals(8005L, context.getVariable("rmiPort"));
        assertEquals(true, context.getVariable("app.install.service"));
        for (String flag : new String[]{"express.installdir.conflict", "express.homedir.notempty", "express.port.conflict"}) {
            assertTrue(context.getBooleanVariable(flag), flag);
        }
        assertTrue(context.getBooleanVariable("express.programgroup.conflict"));
        assertTrue(printed.toString().contains(context.getMessage("express.programgroup.conflict")));
        // These screens show because of the conflict flags set by action 456.
        assertTrue(screen(463));
        assertTrue(screen(465));
        assertTrue(screen(467));
        assertTrue(screen(469));
    }

    @Test
    void expressScreensShowOnlyForConflictsCustomInstallOrHomeInsideInstallDir() throws Exception {
        context.setVariable("sys.installationDir", new File(temp, "jira").getPath());
        context.setVariable("app.defaultJiraHome", new File(temp, "jira2").getPath());
        context.setVariable("express.install", true);
        // The install directory and home are siblings (jira and jira2), so with express install
        // screens 463, 465 and 469 stay hidden.
        for (int n : new int[]{463, 465, 469}) {
            assertFalse(screen(n), "" + n);
        }
        // A home inside the install directory makes 465 show even in express mode.
        context.setVariable("app.defaultJiraHome", new File(temp, "jira/data").getPath());
        assertTrue(screen(465));
        // Custom install shows 463 and 469 without any conflict.
        context.setVariable("express.install", false);
        for (int n : new int[]{463, 469}) {
            assertTrue(screen(n), "" + n);
        }
    }

    @Test
    void directoriesAreValidatedAndHomeIsCreated() throws Exception {
        String base = temp.getAbsolutePath() + File.separator;
        // Builds a name so that base plus name is exactly 100 characters; a 30-character base
        // gives 70 'a's. 464 accepts that length and rejects 101. This needs temp's absolute path
        // to be under 100 characters, otherwise the array size is negative and construction
        // throws.
        String name = new String(new char[100 - base.length()]).replace('\0', 'a');
        context.setVariable("sys.installationDir", installation("6.0", null).getPath());
        // The directory created by installation("6.0", null) is rejected by 464.
        assertFalse(screen(464));
        context.setVariable("sys.installationDir", base + name);
        assertTrue(screen(464));
        context.setVariable("sys.installationDir", base + name + "a");
        assertFalse(screen(464));

        context.setVariable("sys.installationDir", new File(temp, "jira").getPath());
        context.setVariable("app.jiraHome", new File(temp, "jira/home").getPath());
        // 466 rejects a home nested inside the installation directory and accepts a sibling.
        assertFalse(screen(466));
        context.setVariable("app.jiraHome", new File(temp, "home").getPath());
        assertTrue(screen(466));

        platform("Linux", "root");
        // 467 shows on Windows for custom installs. In express mode it needs the program-group
        // conflict flag, and a confirmed update hides it again.
        assertFalse(screen(467));
        platform("Windows 7", "root");
        assertTrue(screen(467));
        context.setVariable("express.install", true);
        assertFalse(screen(467));
        context.setVariable("express.programgroup.conflict", true);
        assertTrue(screen(467));
        context.setVariable("sys.confirmedUpdateInstallation", true);
        assertFalse(screen(467));

        context.setVariable("sys.programGroupDir", temp.getPath());
        // 468 rejects temp itself and accepts its JIRA child.
        assertFalse(screen(468));
        context.setVariable("sys.programGroupDir", new File(temp, "JIRA").getPath());
        assertTrue(screen(468));

        File home = new File(temp, "a/b/home");
        context.setVariable("app.jiraHome", home.getPath());
        // Action 556 also creates the missing parents a and b. A second run on the existing
        // directory still returns true.
        assertTrue((Boolean) act(556));
        assertTrue(home.isDirectory());
        assertTrue((Boolean) act(556));
    }

    @Test
    void portScreenChecksPortsAndTogglesCustomFields() throws Exception {
        int held;
        int free;
        // While busy holds a port, 470 rejects equal ports, the held port in either slot, a port
        // above 65535, and port 0.
        try (ServerSocket busy = new ServerSocket(0)) {
            held = busy.getLocalPort();
            free = freePort();
            assertFalse(ports(free, free));
            assertFalse(ports(held, free));
            assertFalse(ports(free, held));
            assertFalse(ports(70000, free));
            assertFalse(ports(free, 0));
        }
        // After the socket closes, the formerly held port is accepted for rmi.
        assertTrue(ports(free, held));

        platform("Linux", "root");
        // On Linux as root, 474 and 477 reject non-numeric text and ports below 1024, and accept
        // 1024.
        for (int n : new int[]{474, 477}) {
            int script = n;
            assertFalse(form(script, true, "80a"));
            assertFalse(form(script, true, "1023"));
            assertTrue(form(script, true, "1024"));
        }
        platform("Windows 7", "root");
        assertTrue(form(474, true, "80"));
        assertTrue(form(477, true, "80"));
        // 475 and 478 accept the digit character '7' and reject 'x' with the same remaining
        // arguments.
        for (int n : new int[]{475, 478}) {
            int script = n;
            assertTrue(form(script, '7', 0, "", 0));
            assertFalse(form(script, 'x', 0, "", 0));
        }

        // 471 sets portChoice to default and hides both port components, so 476 and 479 reject an
        // empty field.
        form(471);
        assertEquals("default", context.getVariable("portChoice"));
        visible(false);
        assertFalse(form(476, new JFormattedTextField()));
        assertFalse(form(479, new JFormattedTextField()));
        JRadioButton custom = new JRadioButton();
        form(473, custom);
        assertFalse(custom.isSelected());
        visible(false);
        // With a port conflict flagged, 473 selects the custom radio button, switches portChoice
        // to custom and shows the fields.
        context.setVariable("express.port.conflict", true);
        form(473, custom);
        assertTrue(custom.isSelected());
        assertEquals("custom", context.getVariable("portChoice"));
        visible(true);
        // Rerunning 471 and 472 keeps the custom choice, and the fields stay visible.
        form(471);
        form(472);
        assertEquals("custom", context.getVariable("portChoice"));
        visible(true);
        assertTrue(form(476, new JFormattedTextField()));
        assertTrue(form(479, new JFormattedTextField()));

        // 512 and 513 return 8080 and 8005 even though httpPort and rmiPort were set to other
        // values above.
        assertEquals(8080L, act(512));
        assertEquals(8005L, act(513));
    }

    @Test
    void launchWaitsForTomcatControlPortAndShowsStatus() throws Exception {
        // rmiPort points at a listening socket, so 564 succeeds and sets app.launch.error to
        // false. The cast stores a Long, matching the other port variables.
        try (ServerSocket tomcat = new ServerSocket(0)) {
            context.setVariable("rmiPort", (long) tomcat.getLocalPort());
            assertTrue((Boolean) act(564));
        }
        assertEquals(false, context.getVariable("app.launch.error"));
        // A port that was just freed has no listener, so 564 fails and sets the error flag.
        context.setVariable("rmiPort", (long) freePort());
        assertFalse((Boolean) act(564));
        assertEquals(true, context.getVariable("app.launch.error"));

        // The status message stays null until action 560 sets it.
        assertNull(context.getStatusMessage());
        assertTrue((Boolean) act(560));
        assertEquals("Launching JIRA ...", context.getStatusMessage());
    }

    @Test
    void finishScreenTextsFollowLaunchPlatformAndService() throws Exception {
        // Each pass checks the finish texts for one launch value: Linux shows 574, and Windows
        // shows 575 and 568.
        for (boolean launch : new boolean[]{true, false}) {
            context.setVariable("launch.application", launch);
            assertEquals(launch, screen(559));
            assertEquals(launch, form(567, new JTextArea()));
            assertEquals(launch, form(577, new JLabel()));
            assertEquals(launch, form(578, new JTextArea()));
            assertEquals(!launch, form(569, new JTextArea()));
            platform("Linux", "root");
            assertEquals(launch, form(574, new JTextArea()));
            assertFalse(form(575, new JCheckBox()));
            assertFalse(form(568, new JTextPane()));
            platform("Windows 7", "root");
            assertFalse(form(574, new JTextArea()));
            assertEquals(launch, form(575, new JCheckBox()));
            assertEquals(launch, form(568, new JTextPane()));
        }
        // With the service installed, 568 is hidden even when launching.
        context.setVariable("app.install.service", true);
        context.setVariable("launch.application", true);
        assertFalse(form(568, new JTextPane()));

        assertFalse((Boolean) act(565));
        context.setVariable("executeLauncherAction", true);
        assertTrue((Boolean) act(565));
        // A second context built with (false, true) and the same variables still makes 565 return
        // false.
        ScriptContext quiet = new ScriptContext(false, true);
        quiet.setVariable("launch.application", true);
        quiet.setVariable("executeLauncherAction", true);
        assertFalse((Boolean) evaluate(565, quiet, ACTION));
        // Switching to Linux also makes 565 false on the main context.
        platform("Linux", "root");
        assertFalse((Boolean) act(565));
    }

    @Test
    void versionsCompareNumberByNumberOnLeadingDigits() {
        VersionStringComparator comparator = new VersionStringComparator();
        // Traces the comparator: "4.4.1" against "4.10" compares 4 with 4, then 4 with 10, giving
        // a negative result. "6.0-SNAPSHOT" against "6.1" reaches 0 against 1.
        assertTrue(comparator.compare("4.4.1", "4.10") < 0);
        assertTrue(comparator.compare("4.10", "4.4.1") > 0);
        assertEquals(0, comparator.compare("5.0", "5.0.0"));
        assertEquals(0, comparator.compare("5.0.0", "5.0"));
        assertEquals(0, comparator.compare("6.0-SNAPSHOT", "6.0"));
        assertTrue(comparator.compare("6.0-SNAPSHOT", "6.1") < 0);
        // "3rc1" keeps only its leading 3, so it ties with "3" and sorts below "4".
        assertEquals(0, comparator.compare("3rc1", "3"));
        assertTrue(comparator.compare("3rc1", "4") < 0);
        assertTrue(comparator.compare("5.0.1", "5.0") > 0);
        assertTrue(comparator.compare("4.4", "4.4.1") < 0);
        assertTrue(comparator.compare("5.1", "4.4.1") > 0);
    }

    @Test
    void subDirMeansSameOrBeneathNotSiblingWithSamePrefix() throws Exception {
        String jira = new File(temp, "x/jira").getPath();
        // isSubDir is expected to compare whole path components: jira2 is not under jira despite
        // the shared prefix, and ".." segments are resolved before the check.
        assertFalse(InstallerUtils.isSubDir(jira, new File(temp, "x/jira2").getPath()));
        assertFalse(InstallerUtils.isSubDir(jira, new File(temp, "x/other").getPath()));
        assertFalse(InstallerUtils.isSubDir(jira, new File(temp, "x").getPath()));
        assertFalse(InstallerUtils.isSubDir(jira, new File(temp, "x/jira/../jira2/home").getPath()));
        assertTrue(InstallerUtils.isSubDir(jira, jira));
        assertTrue(InstallerUtils.isSubDir(jira, new File(temp, "x/jira/home").getPath()));
        assertTrue(InstallerUtils.isSubDir(jira, new File(temp, "x/jira2/../jira/a/b").getPath()));
    }
}
