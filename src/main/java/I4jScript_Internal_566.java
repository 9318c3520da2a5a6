/*
 * Writes an install.reg record of the installation directory through the imported modification
 * helper, then registers that file so the uninstaller removes it, and returns true.
 */
import com.atlassian.inception.modz.ModificationHelper;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_566 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        final String registryLogFileName = "install.reg";
        final String installationDir = (String) context.getVariable("sys.installationDir");
        ModificationHelper helper = ModificationHelper.createJiraHelper(installationDir);
        // The path is joined with a forward slash, while the registered File is built from the
        // same directory and name, so both refer to the same file.
        helper.writeInstallerRegistry(installationDir + "/" + registryLogFileName, installationDir);
        context.registerUninstallFile(new File(installationDir, registryLogFileName));
        return true;

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.actions.InstallAction) arguments[1]));
    }
}
