/*
 * Fills jiraAccountName only when it is null or empty, using the owner of existingInstallationDir
 * as reported by UnixFileSystem. It returns whether that fill happened. An existing value is kept
 * unchanged and the result is then false.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.unix.UnixFileSystem;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_502 extends Script
{
    private static final long serialVersionUID = 1L;

    private Object eval( InstallerContext context, InstallAction action ) throws Exception
    {
        String jiraAccountName = (String) context.getVariable("jiraAccountName");
        boolean isEmpty = ((jiraAccountName == null) || ("".equals(jiraAccountName)));
        if(isEmpty)
        {
            final String installationDir = (String) context.getVariable("existingInstallationDir");
            // The owner info is split on ':' and the first part is kept, so an owner string such
            // as "app:staff" yields "app".
            context.setVariable("jiraAccountName", UnixFileSystem.getFileInformation(new File(installationDir)).getOwnerInfo().split(":")[0]);
        }
        return isEmpty;
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }

}
