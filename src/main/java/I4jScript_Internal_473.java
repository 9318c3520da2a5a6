/*
 * When express.port.conflict is set, forces the custom port option: selects the given radio
 * button, sets portChoice to custom and shows the components with IDs 66054 and 66055. With no
 * conflict it changes nothing.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JRadioButton;

public class I4jScript_Internal_473 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment environment, JRadioButton button) throws Exception {
        if (context.getBooleanVariable("express.port.conflict")) {
            // The button arrives as parameters[3] and must be a JRadioButton, or evaluate throws
            // ClassCastException before this runs.
            button.setSelected(true);
            context.setVariable("portChoice", "custom");
            FormComponent httpPortField = environment.getFormComponentById("66054");
            httpPortField.setVisible(true);
            FormComponent rmiPortField = environment.getFormComponentById("66055");
            rmiPortField.setVisible(true);
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], (JRadioButton) parameters[3]);
        return null;
    }
}
