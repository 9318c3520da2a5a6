/*
 * Upgrade-preparation action. It points the installer at the existing installation and copies that
 * installation's settings into installer variables: home directory, backup archive names, ports,
 * installation id, service flag, startup parameters, database configuration and a flag for
 * versions older than 4.4. Any failure while reading them is logged and returns false. It then
 * refuses the upgrade when the home directory lies inside the installation directory, showing an
 * error and finishing the installer.
 */
import java.io.File;

public class I4jScript_Internal_453 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        
     String targetDir = (String) context.getVariable("existingInstallationDir");
     com.atlassian.inception.UpgradeHelper upgradeHelper = null;
        // Runs before the reads, so the installation directory stays changed even when reading
        // fails.
        context.setInstallationDirectory(new File(targetDir));
        String homeDir;
        try {
             upgradeHelper = new com.atlassian.inception.JiraUpgradeHelper(targetDir);
        
            homeDir = upgradeHelper.getHomeDir().getPath();
            context.setVariable("app.jiraHome", homeDir);
            
            // Backup names append the existing version. For example, home /data/h at version 7.0
            // gives /data/h-7.0-back.zip.
            context.setVariable("app.backup.jiraHome", homeDir+ "-" + upgradeHelper.getExistingInstallationVersion() + "-back.zip");
            context.setVariable("backup.installationDir", targetDir + "-" + upgradeHelper.getExistingInstallationVersion() + "-back.zip");
            
            Long httpPort = upgradeHelper.getHttpPort();
            // A null port from the existing installation falls back to the installer's default
            // HTTP port, parsed as a Long.
            if(httpPort == null)
                httpPort = Long.parseLong(context.getCompilerVariable("app.httpPort"));
            context.setVariable("httpPort", httpPort);

            context.setVariable("rmiPort", upgradeHelper.getRmiPort());
            context.setVariable("installationID", upgradeHelper.getInstallationId());
            
            context.setVariable("app.install.service", upgradeHelper.isInstalledAsService((String)context.getVariable("sys.programGroupName")));
            context.setVariable("startup.parameters", upgradeHelper.getStartupParameters());
            context.setVariable("db.config.bean", new com.atlassian.inception.JiraDbConfigMigrator(targetDir).loadDbConfig());
            // True when the existing version compares below 4.4.
            context.setVariable("app.pre44.jira", new com.atlassian.inception.VersionStringComparator().compare(upgradeHelper.getExistingInstallationVersion(), "4.4") < 0);
        
        } catch (Throwable e) {
               com.install4j.api.Util.log(e);
               return false;
             }

        // Reached only after homeDir has been read. A home directory nested inside the
        // installation directory blocks the upgrade.
        if(com.atlassian.inception.InstallerUtils.isSubDir(targetDir, homeDir)){
            
            String errorMsg = context.getMessage("error.home.dir.under.install.dir.cannot.upgrade");
		
            com.install4j.api.Util.showErrorMessage(errorMsg);
            context.finish(0);
            return false;
        }
		
        return true;   
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
