/*
 * Acts as a screen condition that interrupts only interactive console runs. It shows a warning
 * option dialog with Install and Exit, and ends the installer with exit code 0 unless the first
 * option is picked. GUI and unattended runs pass straight through, and every path that returns
 * yields true.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JOptionPane;

public class I4jScript_Internal_486 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment ) throws Exception
    {
        if ( context.isConsole() )
        {
            if ( context.isUnattended() )
            {
                return true;
            }
            else if ( Util.showOptionDialog("", new String[]{"Install", "Exit" }, JOptionPane.WARNING_MESSAGE) != 0 )
            {
                // This branch is reached when the dialog result is not 0, the index of Install, so
                // Exit or any other answer ends the run.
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
