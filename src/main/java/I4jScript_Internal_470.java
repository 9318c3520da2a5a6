/*
 * Validates the HTTP and RMI ports chosen on the form, showing an error dialog and returning false
 * at the first failed check. Ports come from compiler variables when portChoice is default,
 * otherwise from the httpPort and rmiPort installer variables. Checks run in order: equal ports,
 * HTTP range, RMI range, HTTP connect test, then RMI connect tests.
 */
import com.atlassian.inception.PortChecker;
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.net.InetAddress;

public class I4jScript_Internal_470 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment environment) throws Exception {
        int httpPort;
        int rmiPort;
        if ("default".equals(context.getVariable("portChoice"))) {
            // Integer.valueOf throws NumberFormatException if a compiler variable is not a decimal
            // integer.
            httpPort = Integer.valueOf(context.getCompilerVariable("app.httpPort"));
            rmiPort = Integer.valueOf(context.getCompilerVariable("app.rmiPort"));
        } else {
            // These variables must hold Long values; another type throws ClassCastException and an
            // unset one NullPointerException.
            httpPort = ((Long) context.getVariable("httpPort")).intValue();
            rmiPort = ((Long) context.getVariable("rmiPort")).intValue();
        }

        // Example: both ports set to 8080 fail here, before any range or connect check runs.
        if (rmiPort == httpPort) {
            Util.showErrorMessage(context.getMessage("error.ports.same"));
            return false;
        } else {
            PortChecker httpChecker = new PortChecker(httpPort);
            PortChecker rmiChecker = new PortChecker(rmiPort);
            // loopback address 127.0.0.1
            byte[] loopbackBytes = new byte[] { 127, 0, 0, 1 };
            InetAddress loopback = InetAddress.getByAddress(loopbackBytes);
            if (!httpChecker.isValidPortRange()) {
                Util.showErrorMessage(context.getMessage("error.invalid.http.port.range"));
                return false;
            } else if (!rmiChecker.isValidPortRange()) {
                Util.showErrorMessage(context.getMessage("error.invalid.rmi.port.range"));
                return false;
            } else {
                // A false result from canConnect(null) is reported as the HTTP port being in use.
                boolean portFree = httpChecker.canConnect(null);
                if (!portFree) {
                    Util.showErrorMessage(context.getMessage("error.http.port.in.use"));
                    return false;
                } else {
                    portFree = rmiChecker.canConnect(null);
                    // The RMI port must pass the connect test both with no address and with the
                    // loopback address; the loopback test is skipped when the first one fails.
                    boolean loopbackFree = portFree && rmiChecker.canConnect(loopback);
                    if (portFree && loopbackFree) {
                        return true;
                    } else {
                        Util.showErrorMessage(context.getMessage("error.rmi.port.in.use"));
                        return false;
                    }
                }
            }
        }
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext) parameters[0], (InstallerScreen) parameters[1], (FormEnvironment) parameters[2]));
    }
}
