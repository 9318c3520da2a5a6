/*
 * Picks the relative command that stops the existing installation. On Windows, a
 * shutdown_bundled_jre.bat directly inside existingInstallationDir takes precedence over
 * bin\stop-jira.bat. Other systems get bin/stop-jira.sh without any file check. Each result is a
 * path relative to the installation directory.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_497 extends Script
{
    private static final long serialVersionUID = 1L;

    private Object eval( InstallerContext context, InstallAction action ) throws Exception
    {
        if (Util.isWindows())
        {
            final String installationDir = (String) context.getVariable("existingInstallationDir");
            // If existingInstallationDir is unset, File(String, String) with a null parent makes
            // this check relative to the current working directory.
            if (new File(installationDir, "shutdown_bundled_jre.bat").exists())
            {
                // command for bundled JRE
                return "shutdown_bundled_jre.bat";
            }
            else
            {
                // command for external JRE
                return "bin\\stop-jira.bat";
            }
        }
        else
        {
            return "bin/stop-jira.sh";
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }

    
}
