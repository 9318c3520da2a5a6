/*
 * Condition script that inverts a Windows check, so it is true on every other platform the
 * installer runs on.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_549 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // It complements a plain Windows check, so for any platform exactly one of the two is
        // true.
        return !Util.isWindows();

    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.actions.InstallAction) arguments[1]));
    }
}
