/*
 * Computes the default installation directory as a string. Admins get a system-wide location under
 * Program Files on Windows, under /Applications on macOS, or under /opt on other systems. Other
 * users get a folder under their home directory. On systems other than Windows and macOS, both the
 * vendor folder and the target.dir.name folder are lowercase.
 */
import java.io.File;

public class I4jScript_Internal_450 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private Object eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        String targetFolderName = context.getCompilerVariable("target.dir.name");
        if (com.install4j.api.Util.hasFullAdminRights()) {
            // Stays empty when no branch sets it. For example, an admin on a Unix system without
            // /opt gets an empty string back.
            String baseLocation = "";
            if (com.install4j.api.Util.isWindows()) {
                // The Program Files location comes from the installer's runtime variable, so it
                // follows the machine's actual path.
                baseLocation = context.getVariable("sys.programFilesDir") + java.io.File.separator + "Atlassian"  + java.io.File.separator + targetFolderName;
            }
            else if (com.install4j.api.Util.isMacOS()) {
                baseLocation = File.separator + "Applications" + File.separator + "Atlassian" + java.io.File.separator +  targetFolderName; 
            }
            else {
                //generic unix system
                java.io.File unixOptDir = new java.io.File("/opt");
                if (unixOptDir.exists()) {
                    baseLocation = File.separator + "opt" +  File.separator + "atlassian" + File.separator + targetFolderName.toLowerCase(); 
                }
            }
            return baseLocation;
           
            } else {
            String baseLocation = "";
            String homeDir = (String) context.getVariable("sys.userHome");
                // Windows and macOS share the capitalised layout. Elsewhere the target name is
                // lowercased, so a target named MyApp gives <home>/<vendor>/myapp.
                if (com.install4j.api.Util.isWindows() || com.install4j.api.Util.isMacOS()) {
                    baseLocation = homeDir + File.separator + "Atlassian" + File.separator  + targetFolderName;
                } else {
                    baseLocation = homeDir + File.separator + "atlassian" + File.separator + targetFolderName.toLowerCase();
                }
            return baseLocation;
           
        }
      
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
