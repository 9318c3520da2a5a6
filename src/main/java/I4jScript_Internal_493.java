/*
 * Acts as a screen condition that asks for confirmation before upgrading whenever jira.isrunning
 * is set or the installer runs in console mode. The message warns about shutdown when the server
 * is flagged as running, and otherwise says the upgrade will proceed. Both messages receive
 * sys.shortName. Unattended runs skip the question.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_493 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment ) throws Exception
    {
        boolean jiraIsRunning = context.getBooleanVariable("jira.isrunning");
        if ((jiraIsRunning) || (context.isConsole()))
        {
            if (context.isUnattended())
            {
                return true;
            }
            int result = Util.showOptionDialog(
                    jiraIsRunning ? context.getMessage("upgrade.shutdown.warning", new Object[] { context.getCompilerVariable("sys.shortName") })
                            : context.getMessage("upgrade.about.to.proceed", new Object[] { context.getCompilerVariable("sys.shortName") }),
                    new String[]{context.getMessage("message.button.upgrade"), context.getMessage("message.button.exit")},
                    JOptionPane.WARNING_MESSAGE);
            // In GUI mode, only the first button, Upgrade, lets the screen proceed; Exit or any
            // other answer returns false.
            if (!context.isConsole())
            {
                return result == 0;
            }
            else if (result != 0)
            {
                // In console mode, a non-zero answer ends the run with exit code 0 rather than
                // returning false.
                context.finish(0);
            }
        }

        return true;
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap( eval( (InstallerContext) objects[0], (InstallerScreen) objects[1], (FormEnvironment) objects[2] ) );
    }
}
