// Stand-in for install4j's RegistryRoot.
package com.install4j.api.windows;

public enum RegistryRoot {
    HKEY_LOCAL_MACHINE
}
