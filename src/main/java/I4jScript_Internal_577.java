/*
 * Returns the boolean installer variable launch.application as its result on every platform. It
 * takes no account of the label, form component or form environment passed to it.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_577 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(InstallerContext context, FormComponent formComponent, FormEnvironment formEnvironment, JLabel component) throws Exception {
    return context.getBooleanVariable("launch.application");
  }

  /**
   * The runtime supplies context, form component, form environment and label in that order. The
   * label cast at index 3 must match or a ClassCastException is thrown before the variable is
   * read.
   */
  protected Object evaluate(final Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.formcomponents.FormComponent) args[1], (com.install4j.api.formcomponents.FormEnvironment) args[2], (JLabel) args[3]));
  }
}
