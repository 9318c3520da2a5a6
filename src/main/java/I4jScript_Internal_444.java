/**
 * Action script that silences java.util.logging output by turning off every handler on the root
 * logger, then reports success.
 */
public class I4jScript_Internal_444 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1l;

    private boolean eval(com.install4j.api.context.InstallerContext instContext, com.install4j.api.actions.InstallAction action) throws java.lang.Exception {
        
            // Logger.getLogger("") is the root logger. Child loggers that forward to its handlers
            // are silenced as well, while each logger's own level stays unchanged.
            java.util.logging.Handler[] handlers = java.util.logging.Logger.getLogger("").getHandlers();
            for (java.util.logging.Handler handler : handlers) {
                handler.setLevel(java.util.logging.Level.OFF);
            }
            // Always true, so this action never reports failure.
            return true;
    }

    @Override
    protected Object evaluate(Object[] scriptArguments) throws Exception {
        return com.install4j.runtime.util.PrimitiveWrapper.wrap( eval( (com.install4j.api.context.InstallerContext) scriptArguments[0], (com.install4j.api.actions.InstallAction) scriptArguments[1] ) );
    }
}
