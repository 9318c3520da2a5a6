/*
 * Waits for the server on the stored RMI port to stop. While TomcatChecker still reports it
 * running, a warning asks the user to shut it down by hand and offers continue or exit. Returns
 * true once it is no longer running, false when exit is chosen.
 */
import com.atlassian.inception.TomcatChecker;
import com.install4j.api.Util;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_585 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(UninstallerContext context, UninstallAction action) throws Exception {
    // rmiPort must already be set to a Long. A missing variable throws NullPointerException, and a
    // different type throws ClassCastException.
    int port = ((Long) context.getVariable("rmiPort")).intValue();
    boolean notShutDown = true;

    while (notShutDown) {
      boolean isRunning = TomcatChecker.isTomcatRunning(port);
      if (isRunning) {
        // The compiler variable sys.shortName fills the message's placeholder. Continue sits at
        // index 0 and exit at index 1.
        int answer = Util.showOptionDialog(
            context.getMessage("shutdown.failed.please.do.it.manually", new Object[]{context.getCompilerVariable("sys.shortName")}),
            new String[]{context.getMessage("message.button.continue"), context.getMessage("message.button.exit")},
            JOptionPane.WARNING_MESSAGE
        );
        // Any answer but 1 re-checks the port on the next pass, so the dialog repeats until the
        // server stops or exit is picked.
        if (answer != 1) {
          notShutDown = true;
        } else {
          notShutDown = false;
          return false;
        }
      } else {
        notShutDown = false;
        return true;
      }
    }
    return true;
  }

  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
