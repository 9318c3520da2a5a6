/*
 * Screen script that preselects one of three install-type radio buttons. An existing installation
 * directory selects the upgrade option. Otherwise the express flag, which defaults to true when
 * unset, chooses express or custom. Each branch sets all three buttons, so exactly one ends up
 * selected.
 */
import javax.swing.JRadioButton;

public class I4jScript_Internal_446 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private void eval(com.install4j.api.context.InstallerContext context, com.install4j.api.screens.InstallerScreen screen, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws java.lang.Exception {
         java.io.File jiraHome = new java.io.File((String) context.getVariable("sys.installationDir"));
        
        boolean isExpress;
        // An unset flag counts as express. For example, on a first visit the variable is null, so
        // the express branch runs and stores true.
        if(context.getVariable("express.install") == null)
            isExpress = true;
        else 
            isExpress = context.getBooleanVariable("express.install");
            
        // The ids refer to form components in the installer project, and getConfigurationObject
        // returns the Swing radio button behind each one.
        JRadioButton expressInstall = (JRadioButton) formEnvironment.getFormComponentById("69790").getConfigurationObject();
        JRadioButton customInstall = (JRadioButton) formEnvironment.getFormComponentById("66886").getConfigurationObject();
        JRadioButton upgradeInstall = (JRadioButton) formEnvironment.getFormComponentById("66887").getConfigurationObject();
        
        // The existence of the directory alone picks upgrade, overriding the express flag.
        if(jiraHome.exists()) {
            upgradeInstall.setSelected(true);
            expressInstall.setSelected(false);
            customInstall.setSelected(false);
        }
        else if(isExpress) {
            expressInstall.setSelected(true);
            customInstall.setSelected(false);
            upgradeInstall.setSelected(false);
            // Makes a defaulted flag explicit, so scripts that read it later see true rather than
            // null.
            context.setVariable("express.install", true);
        }
        else {
            customInstall.setSelected(true);
            expressInstall.setSelected(false);
            upgradeInstall.setSelected(false);
            
        }
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.screens.InstallerScreen) scriptArguments[1], (com.install4j.api.formcomponents.FormEnvironment) scriptArguments[2] );
        return null;
    }
}
