/**
 * Selection script for the custom choice. It sets express.install to false and hides layout group
 * 67120, taking the context, the form component and the form environment in that order.
 */
public class I4jScript_Internal_459 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private void eval(com.install4j.api.context.InstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws java.lang.Exception {
        // Storing false rather than clearing the variable keeps the install-type screen script
        // from falling back to its express default on a later visit.
        context.setVariable("express.install", false);
        formEnvironment.getLayoutGroupById("67120").setVisible(false);
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.formcomponents.FormComponent) scriptArguments[1], (com.install4j.api.formcomponents.FormEnvironment) scriptArguments[2] );
        return null;
    }
}
