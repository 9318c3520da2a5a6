// Stand-in for install4j's Util: platform (install4j.os.name, else os.name) and rights from system properties, dialogs on the console.
package com.install4j.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    public static boolean isWindows() {
        return osName().startsWith("Windows");
    }

    public static boolean isLinux() {
        return osName().startsWith("Linux");
    }

    public static boolean isMacOS() {
        return osName().startsWith("Mac");
    }

    private static String osName() {
        return System.getProperty("install4j.os.name", System.getProperty("os.name"));
    }

    /**
     * Admin here only when user.name is root, on any platform, and hasFullAdminRights just repeats
     * that; install4j checks the process's real rights, including Windows administrators and
     * elevation.
     */
    public static boolean isAdminUser() {
        return "root".equals(System.getProperty("user.name"));
    }

    public static boolean hasFullAdminRights() {
        return isAdminUser();
    }

    public static void showErrorMessage(String message) {
        System.out.println(message);
    }

    public static void showWarningMessage(String message) {
        System.out.println(message);
    }

    public static int showOptionDialog(String message, String[] options, int messageType) {
        System.out.println(message);
        for (int i = 0; i < options.length; i++) {
            System.out.println("[" + i + "] " + options[i]);
        }
        String line;
        while ((line = readLine(System.in)) != null) {
            try {
                int choice = Integer.parseInt(line.trim());
                if (choice >= 0 && choice < options.length) {
                    return choice;
                }
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    public static void log(Throwable t) {
        t.printStackTrace();
    }

    private static String readLine(InputStream in) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.write(c);
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return line.toString();
    }
}
