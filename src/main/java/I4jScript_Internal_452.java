/*
 * Computes the default data directory in the same way as the installation-directory script, but
 * with an extra Application Data level (application-data on other Unix systems). Admins get
 * locations under Program Files, /Library/Application Support or /var. Other users get paths under
 * their home directory. On systems other than Windows and macOS, folder names are lowercase.
 */
import java.io.File;

public class I4jScript_Internal_452 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private Object eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        String targetFolderName = context.getCompilerVariable("target.dir.name");
        if (com.install4j.api.Util.hasFullAdminRights()) {
            // The result stays an empty string when an admin's macOS machine lacks
            // /Library/Application Support or a Unix machine lacks /var.
            String appDataLocation = "";
                if (com.install4j.api.Util.isWindows()) {
                    appDataLocation = context.getVariable("sys.programFilesDir") + java.io.File.separator + "Atlassian"  + java.io.File.separator + "Application Data" + java.io.File.separator + targetFolderName;
                }
                else if (com.install4j.api.Util.isMacOS()) {
                    java.io.File applicationSupportDir = new java.io.File("/Library/Application Support/");
                    // Only existence is checked here, not whether the folder can be written.
                    if (applicationSupportDir.exists()) {
                        appDataLocation = File.separator + "Library" + File.separator + "Application Support" + File.separator + "Atlassian"  + File.separator + "Application Data" + File.separator + targetFolderName;
                    }
                }
                else {
                    //generic unix system
                    java.io.File unixVarDir = new java.io.File("/var");
                    if (unixVarDir.exists()) {
                        // Example: a target name of MyApp yields
                        // /var/<vendor>/application-data/myapp.
                        appDataLocation = File.separator + "var" + File.separator + "atlassian" + File.separator + "application-data" + File.separator + targetFolderName.toLowerCase();

                    }   
                }
                return appDataLocation;
            } else {
            String appDataLocation = "";
            String homeDir = (String) context.getVariable("sys.userHome"); 
                // For non-admins, Windows and macOS keep the target name's case, giving for
                // example <home>/<vendor>/Application Data/MyApp.
                if (com.install4j.api.Util.isWindows() || com.install4j.api.Util.isMacOS()) {
                    appDataLocation = homeDir + File.separator + "Atlassian" + File.separator  + "Application Data" + File.separator + targetFolderName;
                } else {
                    // Other systems lowercase both the data folder and the target name, giving for
                    // example <home>/<vendor>/application-data/myapp.
                    appDataLocation = homeDir + File.separator + "atlassian" + File.separator + "application-data" + File.separator + targetFolderName.toLowerCase();
                }
                return appDataLocation;
            }
                    
      
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
