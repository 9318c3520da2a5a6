// Stand-in for install4j's FormEnvironment.
package com.install4j.api.formcomponents;

public interface FormEnvironment {

    FormComponent getFormComponentById(String id);

    LayoutGroup getLayoutGroupById(String id);
}
