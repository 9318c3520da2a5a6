/*
 * Screen validation for upgrades. It records whether the user confirmed an update and, if so,
 * checks the chosen existing installation before letting the user proceed. The directory must
 * exist and be writable, must look like an installation with a defined home directory, and must
 * hold a version no newer than this installer and no older than the minimum upgradable version.
 * Each failure shows a localized error and returns false, and console runs also stop the
 * installer. Any exception is logged and reported as a generic upgrade problem.
 */
import java.io.File;

public class I4jScript_Internal_447 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.screens.InstallerScreen screen, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws java.lang.Exception {
        
        try {
              // new Boolean(String) is true only for the text "true" in any case; null or any
              // other text gives false. The parsed value is stored as the boolean variable that
              // the condition scripts read.
              boolean confirmedUpdate = new Boolean((String) context.getVariable("sys.confirmedUpdateInstallationString")) ; 
              context.setVariable("sys.confirmedUpdateInstallation", confirmedUpdate);
              // With no confirmed update there is nothing to validate, so the screen may be left.
              if (!confirmedUpdate) {
                  return true;
              }
              String targetLocation = (String)context.getVariable("existingInstallationDir");
              
              java.io.File targetDir = new File(targetLocation);
              if (!targetDir.exists()) {
                  
                  String errorMsg = context.getMessage("error.directory.notfound");

                  com.install4j.api.Util.showErrorMessage(errorMsg);
                  if (context.isConsole()) 
                  {
                      context.finish(0);
                  }
                  return false;
              }

              try {
                  // Writability probe: creating a marker file throws when the user lacks
                  // permission. If the file already exists, createNewFile just returns false, and
                  // that is not treated as a failure.
                  new File(targetLocation+"/testsufficientjirauserpermission.txt").createNewFile();
              } catch (Exception e) {
                  
                  String errorMsg = context.getMessage("error.insufficient.permissions", new Object[]{context.getCompilerVariable("sys.shortName")});
                  
                  com.install4j.api.Util.showErrorMessage(errorMsg);
                  
                  if (context.isConsole()){
                      // This console path exits the JVM directly rather than calling finish.
                      System.exit(0);
                  }
                  return false;
              } 
              // Removes the marker again before the installer is pointed at the target.
              new File(targetLocation+"/testsufficientjirauserpermission.txt").delete();
              context.setInstallationDirectory(new File(targetLocation));
              com.atlassian.inception.UpgradeHelper upgradeHelper = new com.atlassian.inception.JiraUpgradeHelper(targetLocation);
              // The helper decides whether the directory is recognised as an installation. A
              // directory that exists but is not recognised falls to the invalid-directory error
              // at the end.
              if (upgradeHelper.isPotentialInstallationDir()) {
                  if (!upgradeHelper.isHomeDirDefined()) {

                      com.install4j.api.Util.showErrorMessage(context.getMessage("error.unable.to.locate.home"));
                      if (context.isConsole()) {
                        context.finish(0);
                      }
                      return false;
                  }
                  
                  com.atlassian.inception.VersionStringComparator comparator = new com.atlassian.inception.VersionStringComparator();
                  String installVersion = upgradeHelper.getExistingInstallationVersion();
                  String thisVersion = (String) context.getCompilerVariable("jira.version");
                  String sysVersion = (String) context.getVariable("sys.version");
                  // A result of zero or less means the existing version is older than or equal to
                  // this installer's version. A newer existing version skips this block and
                  // reaches the downgrade error.
                  if (comparator.compare(installVersion, thisVersion) <= 0) {
                      String minUpgradableVersion = (String) context.getCompilerVariable("platform.minimum.upgradable.version");
                      // Only strictly older versions are rejected. An existing version equal to
                      // the minimum compares as 0 and passes.
                      if (comparator.compare(installVersion, minUpgradableVersion) < 0) {
                          
                          String errorMessage = context.getMessage("error.cannot.upgrade", new Object[]{context.getCompilerVariable("sys.shortName"), installVersion, minUpgradableVersion});

                          com.install4j.api.Util.showErrorMessage(errorMessage);
                          // GUI runs just return false. Console runs also print a message pointing
                          // to the docs, then finish.
                          if (!context.isConsole()) {
                              return false;
                          }
                          errorMessage = context.getMessage("error.cannot.upgrade.docs", new Object[]{context.getCompilerVariable("docs.version")});
                          com.install4j.api.Util.showErrorMessage(errorMessage);
                          context.finish(0);
                          return false;
                      }
                      return true;
                  }

                  com.install4j.api.Util.showErrorMessage(context.getMessage("error.cannot.downgrade", new Object[]{context.getCompilerVariable("sys.shortName")}));
                  
                    if (context.isConsole()) {
                        context.finish(0);
                      }
                  return false;
              }
              com.install4j.api.Util.showErrorMessage(context.getMessage("error.invalid.installation.upgrade.dir", new Object[]{context.getCompilerVariable("sys.shortName")}));
              if (context.isConsole()) {
                      context.finish(0);
                  }
              return false;
            } 
        catch (Exception ex) {
            // Covers any exception from the steps above. For example, an unset
            // existing-installation variable makes new File throw a NullPointerException.
            com.install4j.api.Util.log(ex);
            String exMsg = context.getMessage("error.unknown.upgrade.problem");
            com.install4j.api.Util.showErrorMessage(exMsg);
            if (context.isConsole()) {
                      context.finish(0);
                }
            return false; 
        }
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.screens.InstallerScreen) scriptArguments[1], (com.install4j.api.formcomponents.FormEnvironment) scriptArguments[2] ) );
    }
}
