/*
 * Makes sure the server has stopped before continuing. While TomcatChecker still reports the
 * rmiPort port as running, the script asks the user to stop it manually and checks again. Continue
 * repeats the check, Exit fails the action with false, and the script returns true once the port
 * no longer reports running.
 */
import com.atlassian.inception.TomcatChecker;
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_499 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallAction action ) throws Exception
    {
        int rmiPort = ((Long) context.getVariable("rmiPort")).intValue();
        // tomcatRunning holds the negation of isTomcatRunning, so the loop below repeats while the
        // server still answers.
        boolean tomcatRunning = !TomcatChecker.isTomcatRunning(rmiPort);
        while(!tomcatRunning)
        {
            int result = Util.showOptionDialog(
                    context.getMessage("shutdown.failed.please.do.it.manually", new Object[] {context.getCompilerVariable("sys.shortName")}),
                    new String[]{context.getMessage("message.button.continue"), context.getMessage("message.button.exit")},
                    JOptionPane.WARNING_MESSAGE);
            // Index 1 is the Exit button; any other result counts as Continue and triggers another
            // check.
            if (result == 1)
            {
                return false;
            }
            tomcatRunning = !TomcatChecker.isTomcatRunning(rmiPort);
        }

        return true;

    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }

    
}
