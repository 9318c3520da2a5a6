// Stand-in for install4j's SpecialFolder.
package com.install4j.api.windows;

public enum SpecialFolder {
    STARTMENU
}
