/*
 * On Windows, reads the installation id from the first line of .install4j/installation.id in the
 * installation and removes the matching registry key under HKEY_LOCAL_MACHINE. It then deletes the
 * id file and returns whether that key recorded an install as a service. On any other platform it
 * returns false and touches nothing.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class I4jScript_Internal_582 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction action) throws Exception {
    boolean result = false;
    if (Util.isWindows()) {
      // The compiler variable sys.shortName forms the middle segment of the registry key path,
      // before the installation id.
      String productId = context.getCompilerVariable("sys.shortName");
      try {
        File idFile = context.getDestinationFile("/.install4j/installation.id");
        BufferedReader reader = new BufferedReader(new FileReader(idFile));
        try {
          String id = reader.readLine();
          // A missing or blank first line skips all registry work, though the id file is still
          // deleted afterwards.
          if ((id != null) && (id.trim().length() > 0)) {
            String path = "SOFTWARE\\Atlassian\\" + productId + "\\" + id;
            if (WinRegistry.keyExists(RegistryRoot.HKEY_LOCAL_MACHINE, path)) {
              // The value is cast to String and parsed, so anything but a case-insensitive "true",
              // null included, counts as false. A non-string value throws and ends in the catch
              // below.
              boolean runAsService = Boolean.parseBoolean((String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE, path, "installedAsService"));
              if (runAsService) {
                result = true;
              }
              // The key is deleted whether or not the service flag was set.
              WinRegistry.deleteKey(RegistryRoot.HKEY_LOCAL_MACHINE, path, false);
            }
          }
        } finally {
          reader.close();
        }
        idFile.delete();
      } catch (Throwable throwable) {
        // Any failure resets the result to false, even one after the key was deleted, such as a
        // failing close.
        result = false;
      }
    }
    return result;
  }

  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
