/*
 * Clears the express.install flag in the installer context and makes the layout group with ID
 * 67120 visible, returning no value to the caller.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_460 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment environment) throws Exception {
        context.setVariable("express.install", false);
        // The ID must name a layout group in this form environment for the visibility change to
        // apply.
        LayoutGroup layoutGroup = environment.getLayoutGroupById("67120");
        layoutGroup.setVisible(true);
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2]);
        return null;
    }
}
