/*
 * Filters single keystrokes, accepting a character only if it is one of the ASCII digits 0 to 9,
 * so letters, signs, spaces and non-ASCII digits are rejected.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_475 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment environment, char character, int position, String text, int length) throws Exception {
        return "0123456789".indexOf(character) != -1;
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        // The character and the two int arguments arrive boxed as Character and Integer and are
        // unboxed here; a null in those slots throws NullPointerException.
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (FormEnvironment) parameters[2], ((Character) parameters[3]).charValue(), ((Integer) parameters[4]).intValue(), (String) parameters[5], ((Integer) parameters[6]).intValue()));
    }
}
