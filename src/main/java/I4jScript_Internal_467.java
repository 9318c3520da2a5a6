/*
 * Returns false on every platform but Windows. On Windows it returns true only when no update
 * installation was confirmed and either express mode is off or express.programgroup.conflict is
 * set.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_467 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        if (!Util.isWindows()) {
            return false;
        } else {
            // Example: not confirmed, express on, no conflict gives false; not confirmed with
            // express off gives true.
            return !context.getBooleanVariable("sys.confirmedUpdateInstallation") && (!context.getBooleanVariable("express.install") || context.getBooleanVariable("express.programgroup.conflict"));
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1]));
    }
}
