/*
 * Form component condition that returns the boolean installer variable launch.application, with
 * the form component, environment and text area passed in by the runtime.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextArea;

public class I4jScript_Internal_567 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final FormComponent formComponent, final FormEnvironment formEnvironment, final JTextArea textArea) throws Exception {
        return context.getBooleanVariable("launch.application");

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        // The four arguments are cast in order (context, component, environment and JTextArea), so
        // a component of another type at index 3 throws ClassCastException.
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.formcomponents.FormComponent) arguments[1], (com.install4j.api.formcomponents.FormEnvironment) arguments[2], (javax.swing.JTextArea) arguments[3]));
    }
}
