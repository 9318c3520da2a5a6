/*
 * Sets a form label's text to Yes or No from the boolean installer variable app.install.service.
 * evaluate unpacks context, component, form environment and label from the argument array in that
 * order, and returns null because the script yields no value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JLabel;

public class I4jScript_Internal_487 extends Script
{
    private static final long serialVersionUID = 1L;

    private void eval( InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JLabel label ) throws Exception
    {
        if ( context.getBooleanVariable("app.install.service") )
        {
            label.setText("Yes");
        }
        else
        {
            label.setText("No");
        }
    }

    protected Object evaluate( Object[] objects )
        throws Exception
    {
        eval( (InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2], (JLabel) objects[3] );
        return null;
    }

    
}
