/*
 * Runs numbered installer, screen, form and uninstaller scripts through evaluate with the shared
 * context and environment. Results are checked through Boolean returns, context variables, files
 * under temp and Windows registry values. The flags helper condenses the results of a list of
 * script ids into a string of 1s and 0s, read left to right against the ids given. register and
 * registered write and read the installedAsService value under a registry key named by
 * installationID. startMenu runs the program-group action and keeps the resulting directory in
 * group, which is deleted after each test.
 */
import com.install4j.api.screens.Console;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.api.windows.WinRegistry;
import com.install4j.runtime.installer.helper.ScriptContext;
import com.install4j.runtime.installer.helper.ScriptFormEnvironment.Component;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javax.swing.*;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.logging.*;

import static com.install4j.api.windows.RegistryRoot.HKEY_LOCAL_MACHINE;
import static com.install4j.api.windows.SpecialFolder.STARTMENU;
import static org.junit.jupiter.api.Assertions.*;

class InstallerScriptsTest extends ScriptTestBase {

  /**
   * The order of ids in each list fixes the order of digits in the expected flags strings.
   */
  private static final int[] SERVICE = {507, 508, 537, 538, 557, 561, 563}, ROOT = {500, 535, 536, 539, 547, 558},
      UNINSTALLING = {581, 583, 584, 586, 588}, CONFIRMED = {462, 488, 532, 545, 576};
  /**
   * nanoTime makes the program group name differ between test instances, so groups left by other
   * runs do not collide.
   */
  private final String name = "JIRA t1 " + System.nanoTime();
  /**
   * Set only by startMenu or the ProgramData test. Otherwise it stays null, and
   * FileUtils.deleteQuietly ignores a null file.
   */
  private File group;

  @AfterEach
  void removeProgramGroup() {
    FileUtils.deleteQuietly(group);
  }

  @Test
  void startUpAsksNonAdminAboutServiceAndSavesIt() throws Exception {
    // A one-element array lets the console lambda increment a counter that the test reads
    // afterwards; 442 is expected to write exactly one line.
    int[] lines = {0};
    evaluate(442, context, (Console) () -> lines[0]++, "id");
    assertEquals(1, lines[0]);
    assertEquals("11", flags(ACTION, 443, 451));
    // Attaches its own handler to the root logger so the test can see 444 set that handler's level
    // to OFF.
    Handler own = new StreamHandler();
    Logger.getLogger("").addHandler(own);
    assertTrue(is(444, context, ACTION));
    Logger.getLogger("").removeHandler(own);
    assertEquals(Level.OFF, own.getLevel());
    platform("Linux", "jira");
    answer("0");
    assertTrue(is(445, context, ACTION) && is(448, context, ACTION));
    // Saving the response file into temp shows that the service answer was stored as false.
    context.setInstallationDirectory(temp);
    context.saveResponseFile();
    assertTrue(read(new File(temp, ".install4j/response.varfile")).contains("app.install.service$Boolean=false"));
  }

  @Test
  void unattendedAndAdminAreNotAskedAndNoStops() throws Exception {
    ScriptContext quiet = new ScriptContext(false, true);
    assertFalse(is(443, quiet) || is(451, quiet, ACTION));
    platform("Linux", "root");
    answer("1", "1");
    assertTrue(is(445, context, ACTION) && is(579, context, UNINSTALL));
    platform("Linux", "jira");
    // Three answers are queued. The two calls to 579 give different results, so their order here
    // matters.
    answer("1", "1", "0");
    assertFalse(is(445, context, ACTION));
    assertFalse(is(579, context, UNINSTALL));
    assertTrue(is(579, context, UNINSTALL));
  }

  @Test
  void typeScreenSelectsExpressCustomOrUpgrade() throws Exception {
    set("sys.installationDir", new File(temp, "new").getPath());
    // selected encodes the three option components as a bit string; a new directory picks the
    // first, "100".
    evaluate(446, context, SCREEN, environment);
    assertEquals("100", selected());
    assertTrue(is(457, context, ACTION));
    // 460 clears the condition of 457 and shows the directory layout group.
    evaluate(460, context, new Component(), environment);
    assertFalse(is(457, context, ACTION));
    assertTrue(directoriesShown());
    evaluate(446, context, SCREEN, environment);
    assertEquals("010", selected());
    evaluate(458, context, new Component(), environment);
    assertTrue(is(457, context, ACTION) && !directoriesShown());
    // Forces the group visible so the test can see 459 hide it.
    environment.getLayoutGroupById("67120").setVisible(true);
    evaluate(459, context, new Component(), environment);
    assertFalse(is(457, context, ACTION) || directoriesShown());
    set("sys.installationDir", temp.getPath());
    evaluate(446, context, SCREEN, environment);
    assertEquals("001", selected());
  }

  @Test
  void upgradeScreensFollowExistingDirAndConfirmation() throws Exception {
    set("sys.installationDir", temp.getPath());
    assertTrue(is(461, context, environment));
    set("express.install", true);
    assertFalse(is(461, context, environment));
    set("express.install", false);
    set("sys.installationDir", new File(temp, "none").getPath());
    assertFalse(is(461, context, environment));
    // Confirming the update flips every script in CONFIRMED: "10100" becomes "01011".
    assertEquals("10100", flags(environment, CONFIRMED));
    set("sys.confirmedUpdateInstallation", true);
    assertEquals("01011", flags(environment, CONFIRMED));
  }

  @Test
  void windowsAdminServiceChoiceGetsServiceSteps() throws Exception {
    platform("Windows", "root");
    set("app.install.service", true);
    assertTrue(is(480, context, SCREEN));
    // The same component goes through 481 and 482, so the final visible and enabled state reflects
    // both scripts.
    Component option = new Component();
    evaluate(481, context, option, environment, new JTextArea());
    evaluate(482, context, option, environment, new JTextArea());
    assertTrue(option.isVisible() && option.isEnabled());
    assertTrue(is(483, context, option, environment, new JTextArea()) && is(484, context, option, environment, new JLabel()));
    assertEquals("Yes", label(487));
    // Read against SERVICE, "1101001" means 507, 508, 538 and 563 return true, and 537, 557 and
    // 561 return false.
    assertEquals("1101001", flags(ACTION, SERVICE));
  }

  @Test
  void serviceOptionHiddenFromNonAdminStepsFollowPlatform() throws Exception {
    platform("Linux", "jira");
    assertFalse(is(480, context, SCREEN));
    for (int n : new int[]{481, 482}) {
      Component option = new Component();
      evaluate(n, context, option, environment, new JTextArea());
      assertFalse(option.isVisible() || option.isEnabled());
    }
    assertFalse(is(483, context, new Component(), environment, new JTextArea()));
    assertEquals("No", label(487));
    assertEquals("0000000", flags(ACTION, SERVICE));
    set("app.install.service", true);
    // With the service chosen on Linux as a normal user, 507, 508 and 537 return true.
    assertEquals("1110000", flags(ACTION, SERVICE));
    platform("Windows", "root");
    set("app.install.service", false);
    // Windows root without the service turns on only 557 and 561.
    assertEquals("0000110", flags(ACTION, SERVICE));
    set("express.install", true);
    assertFalse(is(480, context, SCREEN));
  }

  @Test
  void installationIdAndRegistryServiceFlag() throws Exception {
    String id = (String) evaluate(514, context, ACTION);
    // The id is "JIRA" plus a ddMMyyHHmmss stamp, 16 characters in all. Parsing substring(4) and
    // requiring it within 60 seconds of now checks that the stamp comes from the current time.
    long stamp = new SimpleDateFormat("ddMMyyHHmmss").parse(id.substring(4)).getTime();
    assertTrue(id.matches("JIRA\\d{12}") && Math.abs(System.currentTimeMillis() - stamp) < 60000, id);
    assertTrue(is(515, context, ACTION));
    register(true);
    assertEquals("true", registered());
    assertTrue(is(515, context, ACTION));
    set("sys.confirmedUpdateInstallation", true);
    assertFalse(is(515, context, ACTION));
    evaluate(540, context, ACTION);
    assertNull(registered());
    register(false);
    assertEquals("false", registered());
    set("installationID", null);
    assertTrue(is(515, context, ACTION));
  }

  @Test
  void programGroupHasServiceEntriesAndOldGroupGoes() throws Exception {
    platform("Windows", "root");
    startMenu(true, true);
    // entries sorts the names with a TreeSet, so the expected list is alphabetical whatever order
    // File.list returns.
    assertEquals("[Access JIRA.lnk, Start JIRA Service [8090].lnk, Stop JIRA Service [8090].lnk, Uninstall JIRA.lnk]", entries());
    // The shortcut file's text is compared with the batch file path inside the installation
    // directory.
    assertEquals(new File(temp, "start_service.bat").getPath(), read(new File(group, "Start JIRA Service [8090].lnk")));
    assertTrue(is(506, context) && is(546, context));
  }

  @Test
  void serverEntriesForOneUserNoOldGroupOffWindows() throws Exception {
    platform("Windows", "jira");
    startMenu(false, false);
    assertEquals("[Access JIRA.lnk, Start JIRA Server [8090].lnk, Stop JIRA Server [8090].lnk, Uninstall JIRA.lnk]", entries());
    assertEquals(new File(temp, "shutdown_bundled_jre.bat").getPath(), read(new File(group, "Stop JIRA Server [8090].lnk")));
    set("sys.programGroupName", "");
    assertFalse(is(506, context) || is(546, context));
    set("sys.programGroupName", name);
    platform("Linux", "root");
    assertFalse(is(506, context) || is(546, context));
  }

  @Test
  void unixAccountNameAndRootOnlySteps() throws Exception {
    platform("Linux", "root");
    set("jiraAccountNameSuffix", 0);
    evaluate(534, context, ACTION);
    assertEquals("jira", context.getVariable("jiraAccountName"));
    set("jiraAccountNameSuffix", 3);
    evaluate(534, context, ACTION);
    assertEquals("jira3", context.getVariable("jiraAccountName"));
    set("isNormalUserInstall", true);
    // ROOT digits follow the list order 500, 535, 536, 539, 547, 558. For example, "100001" on Mac
    // means only 500 and 558 run.
    assertEquals("111110", flags(ACTION, ROOT));
    set("sys.confirmedUpdateInstallation", true);
    platform("Linux", "jira");
    assertEquals("000001", flags(ACTION, ROOT));
    platform("Mac", "root");
    assertEquals("100001", flags(ACTION, ROOT));
    set("isNormalUserInstall", false);
    assertEquals("100000", flags(ACTION, ROOT));
    platform("Windows", "root");
    // On Windows none of the ROOT scripts apply.
    assertEquals("000000", flags(ACTION, ROOT));
  }

  @Test
  void summaryInstallButtonAndConsoleExitFinishes() throws Exception {
    // 485 changes the next button text to "Install".
    evaluate(485, context, SCREEN, environment);
    assertEquals("Install", context.getNextButtonText());
    // Two extra contexts are built with (true, false) and (true, true).
    ScriptContext console = new ScriptContext(true, false), quiet = new ScriptContext(true, true);
    answer("0", "1");
    assertTrue(is(486, context, SCREEN, environment) && is(486, quiet, SCREEN, environment) && is(486, console, SCREEN, environment));
    assertNull(console.getExitCode());
    // The exit code is null after the first call on the console context and 0 after the second.
    assertTrue(is(486, console, SCREEN, environment));
    assertEquals(Integer.valueOf(0), console.getExitCode());
  }

  @Test
  void fileFiltersPickShellScriptsAndJdbcDrivers() throws Exception {
    assertTrue(is(516, context, ACTION, new File("start-jira.sh")));
    // 553 accepts a jar and rejects a zip with the same stem. 554 accepts ojdbc6.jar and rejects
    // jtds-1.2.4.jar with false as the extra argument.
    assertFalse(is(516, context, ACTION, new File("start-jira.bat")));
    assertTrue(is(553, context, ACTION, new File("mysql-connector-java-5.1.10-bin.jar"), true));
    assertFalse(is(553, context, ACTION, new File("mysql-connector-java-5.1.10.zip"), true));
    assertTrue(is(554, context, ACTION, new File("ojdbc6.jar"), false));
    assertFalse(is(554, context, ACTION, new File("jtds-1.2.4.jar"), false));
  }

  @Test
  void platformAndProductValues() throws Exception {
    assertEquals("JIRA", evaluate(509, context, ACTION));
    assertEquals("JIRA", evaluate(510, context, ACTION));
    assertEquals("00", flags(ACTION, 525, 555));
    // Each row holds the platform, the expected digit for every id in the inner list, and the
    // digits for 524, 533, 549 and 562. On Mac, "0011" means only 549 and 562 are true.
    for (String[] row : new String[][]{{"Windows", "1", "0000"}, {"Linux", "0", "1111"}, {"Mac", "0", "0011"}}) {
      platform(row[0], "root");
      for (int n : new int[]{511, 517, 518, 519, 520, 521, 522, 523, 526, 527, 529, 530, 531, 542, 544, 548}) {
        assertEquals(row[1], flags(ACTION, n), row[0] + n);
      }
      assertEquals(row[2], flags(ACTION, 524, 533, 549, 562), row[0]);
    }
  }

  @Test
  void uninstallerRemovesServiceFlagAndProgramGroup() throws Exception {
    platform("Windows", "root");
    assertTrue(is(579, context, UNINSTALL));
    // Against UNINSTALLING, "00101" means only 584 and 588 are true on Windows root.
    assertEquals("00101", flags(UNINSTALL, UNINSTALLING));
    startMenu(true, true);
    register(true);
    // 582 deletes both the registry value and the installation.id file written by register.
    assertTrue(is(582, context, UNINSTALL));
    assertNull(registered());
    assertFalse(new File(temp, ".install4j/installation.id").exists());
    assertTrue(group.isDirectory() && is(587, context, UNINSTALL));
    assertFalse(group.exists());
  }

  @Test
  void uninstallerServiceFlagFalseOffWindowsOrWithoutId() throws Exception {
    context.setInstallationDirectory(temp);
    platform("Linux", "root");
    // Linux root gives "11010", so 581, 583 and 586 are true.
    assertEquals("11010", flags(UNINSTALL, UNINSTALLING));
    register(true);
    assertFalse(is(582, context, UNINSTALL));
    assertEquals("true", registered());
    platform("Windows", "root");
    evaluate(540, context, ACTION);
    // The first call returns false, so both calls run, showing that 582 stays false when repeated.
    assertFalse(is(582, context, UNINSTALL) || is(582, context, UNINSTALL));
    register(false);
    assertFalse(is(582, context, UNINSTALL));
    assertNull(registered());
    platform("Linux", "jira");
    assertEquals("10000", flags(UNINSTALL, UNINSTALLING));
  }

  @Test
  void programGroupRemovalFallsBackToProgramData() throws Exception {
    set("sys.programGroupName", name);
    // The group is placed under the ProgramData start-menu path so 587 has to find it there. A
    // second call on the now-missing group still returns true.
    group = new File(WinFileSystem.getProgramDataDirectory().getPath() + "\\Microsoft\\Windows\\Start Menu\\Programs\\" + name);
    write(new File(group, "Access JIRA.lnk"), "x");
    assertTrue(is(587, context, UNINSTALL));
    assertFalse(group.exists());
    assertTrue(is(587, context, UNINSTALL));
  }

  /**
   * Unboxes the script result; a null result throws NullPointerException.
   */
  private static boolean is(int script, Object... args) throws Exception {
    return (Boolean) evaluate(script, args);
  }

  /**
   * Appends 1 or 0 per script in the given order, using the shared context and the one argument.
   * flags(ACTION, 525, 555) gives "00" when both return false.
   */
  private String flags(Object argument, int... scripts) throws Exception {
    String result = "";
    for (int n : scripts) result += is(n, context, argument) ? 1 : 0;
    return result;
  }

  private void set(String variable, Object value) {
    context.setVariable(variable, value);
  }

  private String selected() {
    String result = "";
    // Fixed component order, so each digit position always means the same option.
    for (String id : new String[]{"69790", "66886", "66887"}) {
      result += environment.getFormComponentById(id).getConfigurationObject().isSelected() ? 1 : 0;
    }
    return result;
  }

  private boolean directoriesShown() {
    return environment.getLayoutGroupById("67120").isVisible();
  }

  /**
   * Runs the script on a fresh label and returns the text the script set.
   */
  private String label(int script) throws Exception {
    JLabel label = new JLabel();
    evaluate(script, context, new Component(), environment, label);
    return label.getText();
  }

  /**
   * A fresh id keeps registry keys from other tests apart. 541 must return true, and the id is
   * also written to .install4j/installation.id with a trailing newline.
   */
  private void register(boolean service) throws Exception {
    String id = "t1" + System.nanoTime();
    set("installationID", id);
    set("app.install.service", service);
    assertTrue(is(541, context, ACTION));
    write(new File(temp, ".install4j/installation.id"), id + "\n");
  }

  /**
   * Reads installedAsService from HKEY_LOCAL_MACHINE under the current installationID; the tests
   * expect null once the value is removed.
   */
  private Object registered() {
    return WinRegistry.getValue(HKEY_LOCAL_MACHINE, "SOFTWARE\\Atlassian\\JIRA\\" + context.getVariable("installationID"), "installedAsService");
  }

  /**
   * Sets the group name, scope, port 8090 and service flag, then runs 543 with temp as the
   * installation directory. group is assigned only after 543 returns true, from the start-menu
   * special folder for the chosen scope.
   */
  private void startMenu(boolean allUsers, boolean service) throws Exception {
    set("sys.programGroupName", name);
    set("sys.programGroupAllUsers", allUsers);
    set("httpPort", 8090L);
    set("app.install.service", service);
    context.setInstallationDirectory(temp);
    assertTrue(is(543, context, ACTION));
    group = new File(WinFileSystem.getSpecialFolder(STARTMENU, allUsers).getPath() + "\\Programs\\" + name);
  }

  private String entries() {
    return new TreeSet<String>(Arrays.asList(group.list())).toString();
  }

  /**
   * Reads the file as UTF-8 text, which is also how the shortcut targets are compared.
   */
  private static String read(File file) throws Exception {
    return FileUtils.readFileToString(file, "UTF-8");
  }
}
