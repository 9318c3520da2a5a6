/*
 * Validates a port typed into a text field: text Integer.parseInt rejects returns false with no
 * message; on Linux a value under 1024 shows error.port.number.too.low and returns false; anything
 * else returns true.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_474 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment environment, boolean enabled, String text) throws Exception {
        try {
            // Empty text, non-digit text and values beyond int range all throw
            // NumberFormatException and fall to the catch.
            int port = Integer.parseInt(text);
            // privileged ports are not allowed on Linux
            if (Util.isLinux() && port < 1024) {
                Util.showErrorMessage(context.getMessage("error.port.number.too.low"));
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], ((Boolean) parameters[3]).booleanValue(), (String) parameters[4]));
    }
}
