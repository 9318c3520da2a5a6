// Stand-in for install4j's LayoutGroup.
package com.install4j.api.formcomponents;

public interface LayoutGroup {

    void setVisible(boolean visible);
}
