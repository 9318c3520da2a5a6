/*
 * Pre-check action for express installs. It fills unset variables with defaults: the home
 * directory, the HTTP and RMI ports, and a service flag that follows admin rights. It then looks
 * for conflicts: an existing installation directory, a non-empty home directory, an existing
 * Windows program group, and ports that cannot be used. Each conflict sets its own flag variable
 * and appends a localized message, and if any were found a single warning is shown. It returns
 * true whatever it finds, so conflicts warn the user but never block.
 */
import java.io.File;
import java.net.InetAddress;

public class I4jScript_Internal_456 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        
        if(context.getVariable("app.jiraHome") == null)
            context.setVariable("app.jiraHome", context.getVariable("app.defaultJiraHome"));  
        // Built with a backslash separator. It is only checked on Windows further down.
        String programGroupPath = context.getVariable("sys.programsDir")+"\\"+ context.getCompilerVariable("sys.shortName");
        
        if(context.getVariable("httpPort") == null)
            context.setVariable("httpPort", Long.parseLong(context.getCompilerVariable("app.httpPort")));

        if(context.getVariable("rmiPort") == null)
            context.setVariable("rmiPort", Long.parseLong(context.getCompilerVariable("app.rmiPort")));   

        // When unset, service installation defaults to on only for users with full admin rights.
        if(context.getVariable("app.install.service") == null)
            context.setVariable("app.install.service", com.install4j.api.Util.hasFullAdminRights()); 
        
        java.io.File installationDir = context.getInstallationDirectory();
    
        com.atlassian.inception.JiraValidator jiraValidator = new com.atlassian.inception.JiraValidator(installationDir);

        String conflictMessage = "";
        
        if(jiraValidator.isExistingInstallationDirectory()) {
            context.setVariable("express.installdir.conflict", true);
            conflictMessage = context.getMessage("express.installdir.conflict");
        }
        // The home directory checked is the variable value, which was defaulted above if it was
        // unset.
        if(jiraValidator.isExistingHomeDirectory((String)context.getVariable("app.jiraHome"))) {
            context.setVariable("express.homedir.notempty", true);
            conflictMessage = conflictMessage + context.getMessage("express.homedir.notempty");
        }
        if(com.install4j.api.Util.isWindows()) {
            File programGroup = new java.io.File(programGroupPath);
            if(programGroup.exists()){
                context.setVariable("express.programgroup.conflict", true);
                conflictMessage = conflictMessage + context.getMessage("express.programgroup.conflict");
            }
        }
        
        // The ports checked are the compiler defaults, which can differ from the httpPort and
        // rmiPort variables filled in above.
        int httpPort = Integer.valueOf(context.getCompilerVariable("app.httpPort")).intValue();
        int rmiPort = Integer.valueOf(context.getCompilerVariable("app.rmiPort")).intValue();
        com.atlassian.inception.PortChecker httpPortChecker = new com.atlassian.inception.PortChecker(httpPort);
        com.atlassian.inception.PortChecker rmiPortChecker = new com.atlassian.inception.PortChecker(rmiPort);

        byte[] addr= new byte[4];
        addr[0] = 127;
        addr[1] = 0;
        addr[2] = 0;
        addr[3] = 1;
        InetAddress loopbackAddress = InetAddress.getByAddress(addr);

        // canConnect returning false counts as a conflict. The HTTP port is tested only with a
        // null address, while the RMI port is tested with both null and loopback, and failing
        // either one flags it.
        if (!httpPortChecker.canConnect(null)) {
            context.setVariable("express.port.conflict", true);
            conflictMessage = conflictMessage + context.getMessage("express.httpport.conflict");
        }
        if (!rmiPortChecker.canConnect(null) || !rmiPortChecker.canConnect(loopbackAddress)) {
            context.setVariable("express.port.conflict", true);
            conflictMessage = conflictMessage + context.getMessage("express.rmiport.conflict");
        }
        // Messages are joined in check order after the localized heading, and the warning appears
        // only if at least one conflict was found.
        if(!conflictMessage.isEmpty())
            com.install4j.api.Util.showWarningMessage(context.getMessage("express.conflict.warning") + conflictMessage);
    return true;
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
