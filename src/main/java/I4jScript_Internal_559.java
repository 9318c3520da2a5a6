/*
 * Screen condition that returns the boolean installer variable launch.application, evaluated with
 * the context and the current screen.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_559 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final InstallerScreen screen) throws Exception {
        return context.getBooleanVariable("launch.application");

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        // The screen at index 1 must be an InstallerScreen for the cast to pass.
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.screens.InstallerScreen) arguments[1]));
    }
}
