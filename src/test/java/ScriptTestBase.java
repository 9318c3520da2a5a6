/*
 * Shared base for tests that run numbered install4j scripts. It supplies placeholder script
 * arguments, a fresh ScriptContext and form environment for each test, and helpers that fake the
 * platform, queue console input and build a throwaway JIRA installation in the JUnit temp
 * directory. platform() and answer() change JVM-wide system properties and System.in. restore()
 * writes back the values captured when the test instance was built, after each test. evaluate()
 * loads a script class by its number and runs it reflectively.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.ScriptContext;
import com.install4j.runtime.installer.helper.ScriptFormEnvironment;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

abstract class ScriptTestBase {

    /**
     * Empty anonymous implementations, passed where a script expects its action, screen or
     * uninstall action argument.
     */
    static final InstallAction ACTION = new InstallAction() {};
    static final InstallerScreen SCREEN = new InstallerScreen() {};
    static final UninstallAction UNINSTALL = new UninstallAction() {};

    /**
     * These are read when JUnit builds the test instance, which is before any test body changes
     * them; restore() puts them back afterwards.
     */
    private final String osName = System.getProperty("install4j.os.name");
    private final String userName = System.getProperty("user.name");
    private final InputStream in = System.in;
    private final PrintStream out = System.out;

    /**
     * A new context is built per test instance, so variables set in one test do not reach the
     * next.
     */
    final ScriptContext context = new ScriptContext(false, false);
    final ScriptFormEnvironment environment = new ScriptFormEnvironment();

    @TempDir
    File temp;

    @AfterEach
    void restore() {
        // The property may have been unset before the test, and setProperty rejects a null value,
        // so an absent value is cleared instead.
        if (osName == null) {
            System.clearProperty("install4j.os.name");
        } else {
            System.setProperty("install4j.os.name", osName);
        }
        // user.name is a standard JVM property, so it is written back without a null check.
        System.setProperty("user.name", userName);
        System.setOut(out);
        System.setIn(in);
    }

    static Object evaluate(int script, Object... args) throws Exception {
        // The class name is built from the number, so for example 447 loads I4jScript_Internal_447
        // and looks up its evaluate(Object[]).
        Method evaluate = Class.forName("I4jScript_Internal_" + script).getDeclaredMethod("evaluate", Object[].class);
        try {
            // The (Object) cast passes args as the one Object[] parameter, instead of spreading it
            // over invoke's varargs.
            return evaluate.invoke(evaluate.getDeclaringClass().getDeclaredConstructor().newInstance(), (Object) args);
        } catch (InvocationTargetException e) {
            // Rethrows what the script itself threw, so tests see its exception rather than the
            // reflection wrapper.
            throw (Exception) e.getCause();
        }
    }

    static void platform(String osName, String userName) {
        System.setProperty("install4j.os.name", osName);
        System.setProperty("user.name", userName);
    }

    static void answer(String... lines) {
        // Each line gets a trailing newline, so answer("1") queues "1\n" and each string can be
        // read as one console reply.
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
    }

    static void write(File file, String text) throws IOException {
        // Missing parent folders are created first, so nested paths work in an empty temp
        // directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds temp/jira-<version> with the files the scripts inspect. jira-application.properties
     * holds jira.home, with an empty value when home is null, and pom.properties holds the
     * version. server.xml has shutdown port 8015 and connector 8090, and setenv.sh holds four
     * settings. The home folder itself is not created.
     */
    File installation(String version, File home) throws IOException {
        File dir = new File(temp, "jira-" + version);
        write(new File(dir, "atlassian-jira/WEB-INF/classes/jira-application.properties"), "jira.home = " + (home == null ? "" : home.getPath()) + "\n");
        write(new File(dir, "atlassian-jira/META-INF/maven/com.atlassian.jira/atlassian-jira-webapp/pom.properties"), "version=" + version + "\n");
        write(new File(dir, "conf/server.xml"), "<Server port=\"8015\" shutdown=\"SHUTDOWN\">\n  <Service name=\"Catalina\">\n"
                + "    <Connector port=\"8090\" protocol=\"HTTP/1.1\"/>\n  </Service>\n</Server>\n");
        write(new File(dir, "bin/setenv.sh"), "#!/bin/sh\nJVM_MINIMUM_MEMORY=\"384m\"\nJVM_MAXIMUM_MEMORY=\"768m\"\n"
                + "JIRA_MAX_PERM_SIZE=\"256m\"\nJVM_SUPPORT_RECOMMENDED_ARGS=\"-Dfoo=bar\"\nexport JVM_MINIMUM_MEMORY\n");
        return dir;
    }
}
