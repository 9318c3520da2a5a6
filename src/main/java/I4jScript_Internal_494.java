/*
 * Fills a text pane with the pre-upgrade backup warning, using a Windows-specific message key on
 * Windows and a generic key elsewhere. Both keys receive the same arguments, the docs.version and
 * sys.shortName compiler variables, in that order. The two message texts must therefore expect
 * that argument order.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JTextPane;

public class I4jScript_Internal_494 extends Script
{
    private static final long serialVersionUID = 1L;

    private void eval( InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JTextPane pane ) throws Exception
    {
        if (Util.isWindows())
        {
            pane.setText( context.getMessage("warning.pre.upgrade.message.backup.windows", new Object[] {context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.shortName")}) );
        }
        else
        {
            pane.setText( context.getMessage("warning.pre.upgrade.message.backup", new Object[] {context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.shortName")}) );
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        // The argument array must hold context, form component, form environment and text pane in
        // that order. The script returns null.
        eval( (InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2], (JTextPane) objects[3] );
        return null;
    }

    
}
