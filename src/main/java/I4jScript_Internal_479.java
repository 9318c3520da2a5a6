/*
 * Returns true only when portChoice is exactly custom; default, any other value or an unset
 * variable give false.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JFormattedTextField;

public class I4jScript_Internal_479 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment environment, JFormattedTextField field) throws Exception {
        // The literal is the receiver of equals, so a null portChoice returns false rather than
        // throwing.
        return "custom".equals(context.getVariable("portChoice"));
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (JFormattedTextField) parameters[3]));
    }
}
