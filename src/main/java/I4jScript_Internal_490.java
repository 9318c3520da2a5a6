/*
 * Acts as a screen condition that holds only when anyModz is true. I4jScript_Internal_489 stores
 * that flag after it finds a non-empty list of modified files in the existing installation.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_490 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallerScreen screen ) throws Exception
    {
        return context.getBooleanVariable("anyModz");
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallerScreen) objects[1]));
    }

    
}
