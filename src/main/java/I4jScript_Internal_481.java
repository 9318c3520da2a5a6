/*
 * When the current user is not an administrator, hides and disables the component this script is
 * attached to; for an administrator it leaves the component untouched.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JTextArea;

public class I4jScript_Internal_481 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment environment, JTextArea area) throws Exception {
        if (!Util.isAdminUser()) {
            // Both visibility and enabled state are cleared, so the component neither shows nor
            // accepts input.
            component.setVisible(false);
            component.setEnabled(false);
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (JTextArea) parameters[3]);
        return null;
    }
}
