/*
 * Acts as an action condition that runs its action only when the app.install.service variable is
 * true. I4jScript_Internal_487 reads the same flag to show Yes or No on a form label.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_507 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallAction action ) throws Exception
    {
        return context.getBooleanVariable("app.install.service");
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }

    
}
