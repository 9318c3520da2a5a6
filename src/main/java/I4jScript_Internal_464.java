/*
 * Validates the chosen installation directory, showing an error dialog and returning false when it
 * is rejected and true otherwise. An existing installation is checked before the path length, so
 * when both apply only the existing-installation message appears.
 */
import com.atlassian.inception.JiraValidator;
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_464 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        File installationDirectory = context.getInstallationDirectory();
        JiraValidator validator = new JiraValidator(installationDirectory);
        if (validator.isExistingInstallationDirectory()) {
            // The message is formatted with the compiler variable sys.shortName as its single
            // argument.
            Util.showErrorMessage(context.getMessage("error.invalid.installation.dir", new Object[] { context.getCompilerVariable("sys.shortName") }));
            return false;
        } else if (validator.isInstallationDirPathTooLong()) {
            // Reached only when the directory holds no existing installation.
            Util.showErrorMessage(context.getMessage("error.path.too.long"));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
