/**
 * Action script that lets installation go on when the user has full admin rights. Without those
 * rights it shows a localized warning with yes and no buttons, and a yes answer lets it continue
 * with service installation turned off.
 */
public class I4jScript_Internal_445 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        if (com.install4j.api.Util.hasFullAdminRights()) {
            return true;
        }
        else {
            String[] options = new String[] {context.getMessage("message.button.yes"), context.getMessage("message.button.no")};
            String errorMsg = context.getMessage("error.no.admin.rights");
            
            // Index 0 is the first option, the localized yes button. Any other result falls
            // through to false.
            int ret = com.install4j.api.Util.showOptionDialog(errorMsg, options, javax.swing.JOptionPane.WARNING_MESSAGE);
            if (ret == 0) {
                // The service flag is forced to false only on this path. With admin rights it is
                // left as it was.
                context.setVariable("app.install.service", false);
                return true;
            }
            
        }
        return false;
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
