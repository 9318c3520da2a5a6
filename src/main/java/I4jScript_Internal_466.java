/*
 * Rejects a home path that InstallerUtils.isSubDir reports as inside the installation directory,
 * showing error.home.dir.under.install.dir and returning false; any other path is accepted with
 * true.
 */
import com.atlassian.inception.InstallerUtils;
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_466 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // Argument order matters: the installation directory's absolute path goes first and the
        // home path second.
        if (InstallerUtils.isSubDir(context.getInstallationDirectory().getAbsolutePath(), (String) context.getVariable("app.jiraHome"))) {
            Util.showErrorMessage(context.getMessage("error.home.dir.under.install.dir"));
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
