/*
 * Form component condition for a text pane that is true only on Windows when launch.application is
 * true and app.install.service is false.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextPane;

public class I4jScript_Internal_568 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment,
                         final JTextPane textPane) throws Exception {
        // Checks run left to right and stop at the first false term, so on Windows with
        // launch.application true and app.install.service true, the result is false.
        if (Util.isWindows() && context.getBooleanVariable("launch.application") && !context.getBooleanVariable("app.install.service"))
            return true;
        else
            return false;

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        // Index 3 must be a JTextPane here.
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.formcomponents.FormComponent) arguments[1], (com.install4j.api.formcomponents.FormEnvironment) arguments[2], (javax.swing.JTextPane) arguments[3]));
    }
}
