/*
 * Form component condition for non-Windows platforms that is true when anyModz and
 * sys.confirmedUpdateInstallation are true while serverXml.modz and app.pre44.jira are false.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextPane;

public class I4jScript_Internal_573 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment, final JTextPane textPane) throws Exception {
        // Each term must hold, so anyModz true, serverXml.modz false and app.pre44.jira true yield
        // false before the update flag or the platform is read.
        if ((context.getBooleanVariable("anyModz") && !context.getBooleanVariable("serverXml.modz")) &&
                !context.getBooleanVariable("app.pre44.jira") &&
                context.getBooleanVariable("sys.confirmedUpdateInstallation") && !Util.isWindows())
            return true;
        else
            return false;

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        // The context, component, environment and JTextPane must arrive at indices 0 to 3 in that
        // order.
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.formcomponents.FormComponent) arguments[1], (com.install4j.api.formcomponents.FormEnvironment) arguments[2], (javax.swing.JTextPane) arguments[3]));
    }
}
