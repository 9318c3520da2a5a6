/*
 * Returns whether the compile-time variable for a 64-bit Windows installer is set to true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_525
extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext installerContext, InstallAction installAction) throws Exception {
        // Boolean.parseBoolean accepts "true" in any letter case. It gives false for null or any
        // other text, so an undefined variable reads as false.
        return Boolean.parseBoolean(installerContext.getCompilerVariable("windows.installer.64bit"));
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)parameters[0], (InstallAction)parameters[1]));
    }
}
