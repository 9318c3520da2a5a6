/*
 * Deletes the program group folder named by sys.programGroupName from the start menu Programs
 * directory. If it is not found there, it deletes the folder of that name under the ProgramData
 * start menu path instead.
 */
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.windows.SpecialFolder;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class I4jScript_Internal_587 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction action) throws Exception {
    boolean allUsers = context.getBooleanVariable("sys.programGroupAllUsers");
    String name = (String) context.getVariable("sys.programGroupName");
    // sys.programGroupAllUsers picks the all-users or current-user start menu. The trailing
    // separator lets the group name be appended directly.
    String menuPath = WinFileSystem.getSpecialFolder(SpecialFolder.STARTMENU, allUsers).getAbsolutePath() + "\\Programs\\";
    File folder = new File(menuPath + name);
    // The fallback path is used without checking that it exists. FileUtils.deleteDirectory returns
    // quietly for a directory that is absent.
    if (!folder.exists()) {
      menuPath = WinFileSystem.getProgramDataDirectory().getAbsolutePath()
          + "\\Microsoft\\Windows\\Start Menu\\Programs\\";
      folder = new File(menuPath + name);
    }
    FileUtils.deleteDirectory(folder);
    // Returns true whenever deletion does not throw; an IOException from deleteDirectory
    // propagates to the caller.
    return true;
  }

  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
