// Stand-in for install4j's FormComponent.
package com.install4j.api.formcomponents;

public interface FormComponent {

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    Object getConfigurationObject();
}
