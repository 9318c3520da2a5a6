/*
 * Relabels the wizard's Next button as Upgrade when this screen script runs. evaluate unpacks
 * context, screen and form environment from the argument array in that order, and returns null
 * because the script produces no value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_492 extends Script
{
    private static final long serialVersionUID = 1L;

    private void eval( InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment ) throws Exception
    {
        context.getWizardContext().setNextButtonText("Upgrade");
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        eval( (InstallerContext) objects[0], (InstallerScreen) objects[1], (FormEnvironment) objects[2] );
        return null;
    }
    
}
