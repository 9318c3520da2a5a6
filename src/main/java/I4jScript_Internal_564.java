/*
 * Waits 15 seconds, then asks the imported checker whether the server is running on the port in
 * rmiPort. It records the opposite in app.launch.error and returns the running state.
 */
import com.atlassian.inception.TomcatChecker;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_564 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        // The variable must hold a Long, which is narrowed to an int for the checker.
        final int rmiPort = ((Long) context.getVariable("rmiPort")).intValue();
        final long numberOfSeconds = 15;
        // 15 times 1000L gives 15000 milliseconds, which blocks the calling thread.
        Thread.sleep(numberOfSeconds * 1000L);
        boolean running = TomcatChecker.isTomcatRunning(rmiPort);
        context.setVariable("app.launch.error", !running);
        return running;
    }

    @Override
    protected Object evaluate(final Object[] arguments) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) arguments[0], (com.install4j.api.actions.InstallAction) arguments[1]));
    }
}
