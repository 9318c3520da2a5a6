// Stand-in for install4j's WinFileSystem: Windows folders are directories under java.io.tmpdir,
// a start menu entry is a file that holds its destination.
package com.install4j.api.windows;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class WinFileSystem {

    public static File getSpecialFolder(SpecialFolder folder, boolean allUsers) {
        return folder(folder + "-" + (allUsers ? "allUsers" : System.getProperty("user.name")));
    }

    public static File getProgramDataDirectory() {
        return folder("ProgramData");
    }

    /**
     * The icon is ignored in this stub; install4j puts it on the shortcut.
     */
    public static void createStartMenuEntry(String programGroupName, String entryName, File destination, boolean allUsers, File icon) throws IOException {
        File group = new File(getSpecialFolder(SpecialFolder.STARTMENU, allUsers).getPath() + "\\Programs\\" + programGroupName);
        if (!group.isDirectory() && !group.mkdirs()) {
            throw new IOException("Cannot create " + group);
        }
        Writer writer = new FileWriter(new File(group, entryName + ".lnk"));
        try {
            writer.write(destination.getPath());
        } finally {
            writer.close();
        }
    }

    /**
     * The arguments and runAsAdministrator are dropped in this stub, whereas install4j stores them
     * in the shortcut.
     */
    public static void createStartMenuEntry(String programGroupName, String entryName, File destination, boolean allUsers, File icon, String arguments, boolean runAsAdministrator) throws IOException {
        createStartMenuEntry(programGroupName, entryName, destination, allUsers, icon);
    }

    private static File folder(String name) {
        File folder = new File(System.getProperty("java.io.tmpdir"), name);
        folder.mkdirs();
        return folder;
    }
}
