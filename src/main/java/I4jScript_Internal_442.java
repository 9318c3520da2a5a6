/**
 * Script hook that writes one blank line to the installer console. evaluate unpacks the context,
 * the console and the action id, in that order, and always returns null.
 */
public class I4jScript_Internal_442 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private void eval(com.install4j.api.context.InstallerContext instContext, com.install4j.api.screens.Console console, String actionId) throws java.lang.Exception {
    console.println();
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.screens.Console) scriptArguments[1], (String) scriptArguments[2] );
        return null;
    }
}
