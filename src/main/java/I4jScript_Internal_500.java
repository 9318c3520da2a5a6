/*
 * Acts as a condition that holds only on non-Windows systems when Util.isAdminUser reports
 * administrator rights. Windows always gives false. Because && short-circuits, isAdminUser is not
 * asked on Windows.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_500 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context ) throws Exception
    {
        // Only on non-Windows systems when running as an administrator (root)
        if ( !Util.isWindows() && Util.isAdminUser() )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap( eval( (InstallerContext) objects[0]) );
    }

    
}
