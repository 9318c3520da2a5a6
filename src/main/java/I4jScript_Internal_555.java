/*
 * Condition script that is true when the compiler variable windows.installer.64bit, fixed at build
 * time, holds the text true.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_555 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context) throws Exception {
        // parseBoolean ignores case and yields false for null or for any other text, such as yes.
        return Boolean.parseBoolean(context.getCompilerVariable("windows.installer.64bit"));

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0]));
    }
}
