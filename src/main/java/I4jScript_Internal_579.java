/*
 * Checks for administrator rights before uninstalling. An admin user passes at once. Any other
 * user sees a warning dialog with yes and no buttons and passes only by choosing yes.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_579 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction action) throws Exception {
    if (Util.isAdminUser()) {
      return true;
    } else {
      // Message texts come from the context's message lookup. The array order puts yes at index 0
      // and no at index 1.
      int answer = Util.showOptionDialog(
          context.getMessage("error.no.admin.rights.uninstall"),
          new String[]{context.getMessage("message.button.yes"), context.getMessage("message.button.no")},
          JOptionPane.WARNING_MESSAGE
      );
      // Only index 0, the yes button, lets uninstalling go on; no or any other returned value
      // gives false.
      if (answer == 0) {
        return true;
      }
      return false;
    }
  }

  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
