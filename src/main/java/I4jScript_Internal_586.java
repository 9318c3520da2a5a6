/*
 * Returns true only when the uninstaller runs on Linux as an administrator; every other
 * combination gives false.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_586 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction action) throws Exception {
    if (Util.isLinux()) {
      if (Util.isAdminUser()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Casts index 0 to the uninstaller context and index 1 to the action, then boxes the result of
   * the Linux admin check.
   */
  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
