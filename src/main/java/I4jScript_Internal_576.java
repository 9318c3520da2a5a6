/*
 * Returns the boolean installer variable sys.confirmedUpdateInstallation unchanged as its result.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_576 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, FormEnvironment formEnvironment) throws Exception {
    return context.getBooleanVariable("sys.confirmedUpdateInstallation");
  }

  /**
   * Only two arguments are read here, the context at index 0 and the form environment at index 1.
   * The wrapped boolean is what the runtime receives.
   */
  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.formcomponents.FormEnvironment) args[1]));
  }
}
