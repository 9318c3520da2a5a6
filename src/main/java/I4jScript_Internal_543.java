/*
 * Creates the Windows Start menu entries in the chosen program group: a browser link, a start and
 * stop pair, and an uninstaller shortcut. When app.install.service is set, the pair points at the
 * service batch files; otherwise it points at the bundled-runtime startup and shutdown scripts.
 * Each pair label ends with the HTTP port. Entry names come from localized messages filled with
 * the compile-time short name, and the result is always true once every entry has been created.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_543
extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext installerContext, InstallAction installAction) throws Exception {
        String programGroupName = (String)installerContext.getVariable("sys.programGroupName");
        // The boolean returned here is autoboxed, and the same Boolean serves as the all-users
        // flag for every entry.
        Boolean programGroupAllUsers = installerContext.getBooleanVariable("sys.programGroupAllUsers");
        // httpPort must be set, because toString is called on it directly. A stored 8080 gives
        // labels ending in " [8080]".
        String port = installerContext.getVariable("httpPort").toString();
        String appname = installerContext.getCompilerVariable("sys.shortName");
        boolean installedAsService = installerContext.getBooleanVariable("app.install.service");
        // getDestinationFile resolves these relative names against the installation directory, so
        // each shortcut targets a file inside the installed application.
        File file = installerContext.getDestinationFile(new File("Launch JIRA in browser.url"));
        File icon = installerContext.getDestinationFile(new File("JIRA.ico"));
        WinFileSystem.createStartMenuEntry(programGroupName, installerContext.getMessage("menu.access.jira", new Object[]{installerContext.getCompilerVariable("sys.shortName")}), file, programGroupAllUsers, icon);
        if (installedAsService) {
            File command = installerContext.getDestinationFile(new File("start_service.bat"));
            File commandIcon = installerContext.getDestinationFile(new File("JIRAplay.ico"));
            String entryName = installerContext.getMessage("menu.start.service", new Object[]{installerContext.getCompilerVariable("sys.shortName")});
            // Only the service entries pass the extra null and true arguments; the server entries
            // use the shorter overload.
            WinFileSystem.createStartMenuEntry(programGroupName, entryName + " [" + port + "]", command, programGroupAllUsers, commandIcon, null, true);
            command = installerContext.getDestinationFile(new File("stop_service.bat"));
            commandIcon = installerContext.getDestinationFile(new File("JIRAstop.ico"));
            entryName = installerContext.getMessage("menu.stop.service", new Object[]{installerContext.getCompilerVariable("sys.shortName")});
            WinFileSystem.createStartMenuEntry(programGroupName, entryName + " [" + port + "]", command, programGroupAllUsers, commandIcon, null, true);
        } else {
            File command = installerContext.getDestinationFile(new File("startup_bundled_jre.bat"));
            File commandIcon = installerContext.getDestinationFile(new File("JIRAplay.ico"));
            String entryName = installerContext.getMessage("menu.start.server", new Object[]{installerContext.getCompilerVariable("sys.shortName")});
            WinFileSystem.createStartMenuEntry(programGroupName, entryName + " [" + port + "]", command, programGroupAllUsers, commandIcon);
            command = installerContext.getDestinationFile(new File("shutdown_bundled_jre.bat"));
            commandIcon = installerContext.getDestinationFile(new File("JIRAstop.ico"));
            entryName = installerContext.getMessage("menu.stop.server", new Object[]{installerContext.getCompilerVariable("sys.shortName")});
            WinFileSystem.createStartMenuEntry(programGroupName, entryName + " [" + port + "]", command, programGroupAllUsers, commandIcon);
        }
        File uninstallCommand = installerContext.getDestinationFile(new File("uninstall.exe"));
        String uninstallName = installerContext.getMessage("menu.uninstall");
        // The uninstaller entry has no icon. Its label is the uninstall message, a space, then the
        // short name.
        WinFileSystem.createStartMenuEntry(programGroupName, uninstallName + " " + appname, uninstallCommand, programGroupAllUsers, null);
        return true;
    }

    @Override
    protected Object evaluate(Object[] parameters) throws Exception {
        return PrimitiveWrapper.wrap(this.eval((InstallerContext)parameters[0], (InstallAction)parameters[1]));
    }
}
