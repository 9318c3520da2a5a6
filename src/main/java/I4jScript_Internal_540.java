/*
 * Deletes the per-installation registry key under HKEY_LOCAL_MACHINE, if that key exists. The
 * key's path is built from the compile-time short name and the installationID variable. Nothing is
 * returned to the caller.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_540
extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext installerContext, InstallAction installAction) throws Exception {
        String key = (String)installerContext.getVariable("installationID");
        String shortName = installerContext.getCompilerVariable("sys.shortName");
        // The path is a fixed folder, then the short name, then the identifier. A null identifier
        // becomes the text "null" in the path.
        String path = "SOFTWARE\\Atlassian\\" + shortName + "\\" + key;
        // The existence check means the delete call is only made when the key is present.
        if (WinRegistry.keyExists(RegistryRoot.HKEY_LOCAL_MACHINE, path)) {
            WinRegistry.deleteKey(RegistryRoot.HKEY_LOCAL_MACHINE, path, false);
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext)parameters[0], (InstallAction)parameters[1]);
        // eval produces no value, so the script always returns null.
        return null;
    }
}
