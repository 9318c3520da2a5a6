/*
 * File filter condition that is true when the file's name matches the connector jar pattern, such
 * as mysql-connector-java-5.1.10.jar.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_553 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final InstallAction action, final File sourceFile, final boolean newFile) throws Exception {
        String regex = "mysql-connector-java-.*\\.jar";
        // String.matches must match the whole name, so mysql-connector-java-x.jar.bak fails, and
        // only the name, not the path, is tested.
        return sourceFile.getName().matches(regex);

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.actions.InstallAction) arguments[1], (java.io.File) arguments[2], ((Boolean) arguments[3])));
    }
}
