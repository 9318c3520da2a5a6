// Stand-in for install4j's form environment: each form component and layout group is made when a
// script first asks for it and keeps the state that scripts give it.
package com.install4j.runtime.installer.helper;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;

import javax.swing.JRadioButton;
import java.util.Map;
import java.util.TreeMap;

public class ScriptFormEnvironment implements FormEnvironment {

    final Map<String, Component> components = new TreeMap<String, Component>();
    final Map<String, Group> groups = new TreeMap<String, Group>();

    public Component getFormComponentById(String id) {
        // An unknown ID gets a new component in this stub, where install4j returns null.
        if (!components.containsKey(id)) {
            components.put(id, new Component());
        }
        return components.get(id);
    }

    public Group getLayoutGroupById(String id) {
        if (!groups.containsKey(id)) {
            groups.put(id, new Group());
        }
        return groups.get(id);
    }

    public static class Component implements FormComponent {

        private final JRadioButton button = new JRadioButton();
        private boolean visible = true;
        private boolean enabled = true;
        boolean touched;

        public void setVisible(boolean visible) {
            this.visible = visible;
            touched = true;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            touched = true;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Every component returns a JRadioButton in this stub; install4j returns the Swing object
         * that matches the component's type.
         */
        public JRadioButton getConfigurationObject() {
            return button;
        }

        public String toString() {
            return "visible=" + visible + " enabled=" + enabled + " selected=" + button.isSelected();
        }
    }

    public static class Group implements LayoutGroup {

        private boolean visible = true;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public String toString() {
            return "visible=" + visible;
        }
    }
}
