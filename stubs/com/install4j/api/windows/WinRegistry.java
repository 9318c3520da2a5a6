// Stand-in for install4j's WinRegistry: the registry is kept in memory for the life of the JVM.
package com.install4j.api.windows;

import java.util.HashMap;
import java.util.Map;

public class WinRegistry {

    private static final Map<String, Map<String, Object>> KEYS = new HashMap<String, Map<String, Object>>();

    public static boolean keyExists(RegistryRoot root, String key) {
        return KEYS.containsKey(root + "\\" + key);
    }

    public static boolean createKey(RegistryRoot root, String key) {
        if (!keyExists(root, key)) {
            KEYS.put(root + "\\" + key, new HashMap<String, Object>());
        }
        return true;
    }

    /**
     * Always returns true here, whereas install4j's setValue returns false when the registry write
     * fails.
     */
    public static boolean setValue(RegistryRoot root, String key, String valueName, Object value) {
        createKey(root, key);
        KEYS.get(root + "\\" + key).put(valueName, value);
        return true;
    }

    public static Object getValue(RegistryRoot root, String key, String valueName) {
        Map<String, Object> values = KEYS.get(root + "\\" + key);
        return values == null ? null : values.get(valueName);
    }

    public static void deleteKey(RegistryRoot root, String key, boolean onlyIfEmpty) {
        String path = root + "\\" + key;
        boolean empty = !keyExists(root, key) || KEYS.get(path).isEmpty() && KEYS.keySet().stream().noneMatch(k -> k.startsWith(path + "\\"));
        if (!onlyIfEmpty || empty) {
            KEYS.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "\\"));
        }
    }
}
