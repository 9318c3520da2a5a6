/*
 * Records an installation in the Windows registry under HKEY_LOCAL_MACHINE. The key path is built
 * from the short name and the installationID variable. If the key does not yet exist, it is
 * created and a value is stored saying whether the app was installed as a service. An existing key
 * is left untouched, and the result is always true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_541
extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext installerContext, InstallAction installAction) throws Exception {
        String key = (String)installerContext.getVariable("installationID");
        String shortName = installerContext.getCompilerVariable("sys.shortName");
        // This must build the same path as the deleting script so that both act on one key.
        String path = "SOFTWARE\\Atlassian\\" + shortName + "\\" + key;
        // Only a newly created key gets the value. A later run with a different service choice
        // leaves installedAsService unchanged.
        if (!WinRegistry.keyExists(RegistryRoot.HKEY_LOCAL_MACHINE, path)) {
            WinRegistry.createKey(RegistryRoot.HKEY_LOCAL_MACHINE, path);
            if (installerContext.getBooleanVariable("app.install.service")) {
                // The flag is stored as the string "true" or "false".
                WinRegistry.setValue(RegistryRoot.HKEY_LOCAL_MACHINE, path, "installedAsService", "true");
            } else {
                WinRegistry.setValue(RegistryRoot.HKEY_LOCAL_MACHINE, path, "installedAsService", "false");
            }
        }
        return true;
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)parameters[0], (InstallAction)parameters[1]));
    }
}
