/*
 * Sets portChoice to default and hides the form components with IDs 66054 and 66055, returning no
 * value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_471 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment environment) throws Exception {
        // The port validation reads portChoice, so the value default makes it take the compiler
        // port values instead of the hidden fields.
        context.setVariable("portChoice", "default");
        // Both IDs must name components in this form environment.
        FormComponent httpPortField = environment.getFormComponentById("66054");
        httpPortField.setVisible(false);
        FormComponent rmiPortField = environment.getFormComponentById("66055");
        rmiPortField.setVisible(false);
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2]);
        return null;
    }
}
