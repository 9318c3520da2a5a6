/*
 * Builds an installation identifier from the compile-time short name with all whitespace removed,
 * followed by a timestamp of the current local time. The result is boxed for the caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class I4jScript_Internal_514
extends Script {
    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext installerContext, InstallAction installAction) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmmss");
        // Removes every whitespace character, so a short name of "My App" becomes "MyApp".
        String installationId = installerContext.getCompilerVariable("sys.shortName").replaceAll("\\s", "");
        // The pattern adds twelve digits: day, month, two-digit year, 24-hour hour, minute and
        // second. Two runs in the same second therefore produce the same identifier.
        installationId = installationId + dateFormat.format(new Date());
        return installationId;
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)parameters[0], (InstallAction)parameters[1]));
    }
}
