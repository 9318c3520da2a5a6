/*
 * Decides whether an older Windows install with a program group is present, stores the answer in
 * oldWinVersionUninstalled, and returns the same flag. The answer is true only when
 * sys.programGroupName is a non-empty String and Util.isWindows holds. An unset or empty name
 * gives false.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_506 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context ) throws Exception
    {
        String oldProgramGroupName = (String) context.getVariable("sys.programGroupName");
        boolean oldWinVersion = (oldProgramGroupName != null) && (!oldProgramGroupName.isEmpty()) && Util.isWindows();
        context.setVariable("oldWinVersionUninstalled", oldWinVersion);
        return oldWinVersion;
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0]));
    }

    
}
