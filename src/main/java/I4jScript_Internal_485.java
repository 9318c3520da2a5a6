/*
 * Changes the wizard's Next button label to Install through the WizardContext obtained from the
 * installer context, returning no value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_485 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen, FormEnvironment environment) throws Exception {
        WizardContext wizardContext = context.getWizardContext();
        // The label is a fixed string here, not a localized message from context.getMessage as the
        // error dialogs use.
        wizardContext.setNextButtonText("Install");
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        this.eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1], (FormEnvironment) parameters[2]);
        return null;
    }
}
