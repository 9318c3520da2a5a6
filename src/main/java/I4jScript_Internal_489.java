/*
 * Scans the existing installation for modified files, saves the list to a text file one level
 * above the installation directory, and records the outcome in installer variables. Other scripts
 * read anyModz afterwards, for example I4jScript_Internal_490. serverXml.modz is true only when
 * the list contains ModificationHelper.SERVER_XML_FILE.
 */
import com.atlassian.inception.JiraUpgradeHelper;
import com.atlassian.inception.UpgradeHelper;
import com.atlassian.inception.modz.ModificationHelper;
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.util.List;

public class I4jScript_Internal_489 extends Script
{
    private static final long serialVersionUID = 1L;

    private boolean eval( InstallerContext context, InstallAction action ) throws Exception
    {
        String installationDir = (String) context.getVariable("existingInstallationDir");
        ModificationHelper modificationHelper = ModificationHelper.createJiraHelper(installationDir);
        UpgradeHelper upgradeHelper = new JiraUpgradeHelper(installationDir);
        // Each whitespace character in the version becomes an underscore. For example, version
        // "7.1 EAP" in /opt/app gives /opt/app/../7.1_EAP-modifications.txt. Failures while
        // building the helpers or this name happen before the try and still propagate.
        String modzFile = installationDir + "/../" + upgradeHelper.getExistingInstallationVersion().replaceAll("\\s", "_") + "-modifications.txt";
        try
        {
            // This is set before saving, so the chosen file name stays recorded even if
            // saveModzFile then throws.
            context.setVariable("detected.modz.file.name", modzFile);
            List modifiedFiles = modificationHelper.saveModzFile( modzFile );
            context.setVariable("anyModz", !modifiedFiles.isEmpty());
            context.setVariable("serverXml.modz", modifiedFiles.contains(ModificationHelper.SERVER_XML_FILE));
            return true;
        }
        catch(Exception e)
        {
            // Any failure while saving is logged and turned into false instead of propagating, and
            // anyModz and serverXml.modz are then left unset.
            Util.log(e);
            return false;
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }

    
}
