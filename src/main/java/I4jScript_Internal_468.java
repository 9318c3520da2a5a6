/*
 * Rejects a program group directory that already exists: when the path in sys.programGroupDir
 * exists it shows error.invalid.program.group and returns false, otherwise true.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_468 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // The variable is cast to String, and an unset value makes the File constructor throw
        // NullPointerException.
        if (new File((String) context.getVariable("sys.programGroupDir")).exists()) {
            Util.showErrorMessage(context.getMessage("error.invalid.program.group"));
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
