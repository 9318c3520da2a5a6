/*
 * Returns true only when the directory named by sys.installationDir exists on disk and
 * express.install is off, boxed through PrimitiveWrapper for the Script contract.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_461 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormEnvironment environment) throws Exception {
        // The variable is cast to String, and an unset value makes the File constructor throw
        // NullPointerException.
        File installationDir = new File((String) context.getVariable("sys.installationDir"));
        return installationDir.exists() && !context.getBooleanVariable("express.install");
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (FormEnvironment) parameters[1]));
    }
}
