/*
 * Fills a text pane with the pre-upgrade warning, picking one of four message keys from two facts:
 * whether jira.isrunning is set, and whether the installer runs on Windows. Messages for a running
 * server take httpPort as an extra first argument, so their order is port, docs.version,
 * sys.fullName. The other two messages take only docs.version and sys.fullName.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JTextPane;

public class I4jScript_Internal_495 extends Script
{
    private static final long serialVersionUID = 1L;

    private void eval( InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JTextPane pane ) throws Exception
    {
        final boolean jiraRunning = context.getBooleanVariable("jira.isrunning");
        if(jiraRunning)
        {
            // String.valueOf turns a Long port such as 8080 into "8080". An unset variable becomes
            // the text "null" rather than throwing.
            String httpPort = String.valueOf(context.getVariable("httpPort"));
            if (Util.isWindows())
            {
                pane.setText( context.getMessage("warning.pre.upgrade.message.jiraup.windows", new Object[] {httpPort, context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.fullName")}) );
            }
            else
            {
                pane.setText( context.getMessage("warning.pre.upgrade.message.jiraup", new Object[] {httpPort, context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.fullName")}) );
            }

        }
        else
        {
            // This branch covers the stopped-server case, so no port is looked up or passed.
            if (Util.isWindows())
            {
                pane.setText( context.getMessage("warning.pre.upgrade.message.jiradown.windows", new Object[] {context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.fullName")}) );
            }
            else
            {
                pane.setText( context.getMessage("warning.pre.upgrade.message.jiradown", new Object[] {context.getCompilerVariable("docs.version"), context.getCompilerVariable("sys.fullName")}) );
            }
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        // The argument array must hold context, form component, form environment and text pane in
        // that order. Nothing is returned.
        eval( (InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2], (JTextPane) objects[3] );
        return null;
    }

    
}
