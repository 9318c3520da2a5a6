// Stand-in for the install4j runtime that starts scripts: it runs the scripts named on the command line
// on one context, building each script's arguments by type as the host does, and prints what they computed.
package com.install4j.runtime.installer.helper;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.InstallerScreen;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScriptRunner {

    private static final String USAGE = "usage: [-c] [-q] [name[$String]=value ...] SCRIPT [param ...] [SCRIPT [param ...] ...]";

    public static void main(String[] args) throws Exception {
        int i = 0;
        boolean console = false;
        boolean unattended = false;
        for (; i < args.length && args[i].startsWith("-"); i++) {
            if (args[i].equals("-c")) {
                console = true;
            } else if (args[i].equals("-q")) {
                unattended = true;
            } else {
                usage();
            }
        }
        ScriptContext context = new ScriptContext(console, unattended);
        for (; i < args.length && !args[i].startsWith("I4jScript_"); i++) {
            int equals = args[i].indexOf('=');
            if (equals <= 0) {
                usage();
            }
            String name = args[i].substring(0, equals);
            String text = args[i].substring(equals + 1);
            if (name.endsWith("$String")) {
                context.setVariable(name.substring(0, name.length() - "$String".length()), text);
            } else {
                context.setVariable(name, value(text));
            }
        }
        if (i == args.length) {
            usage();
        }
        ScriptFormEnvironment environment = new ScriptFormEnvironment();
        List<String> arguments = new ArrayList<String>();
        while (i < args.length && context.getExitCode() == null) {
            String name = args[i++];
            List<String> params = new ArrayList<String>();
            while (i < args.length && !args[i].startsWith("I4jScript_")) {
                params.add(args[i++]);
            }
            Script script = (Script) Class.forName(name).getDeclaredConstructor().newInstance();
            Object[] parameters = parameters(script, context, environment, params);
            System.out.println(name + " -> " + script.evaluate(parameters));
            for (Object parameter : parameters) {
                if (parameter instanceof ScriptFormEnvironment.Component && ((ScriptFormEnvironment.Component) parameter).touched) {
                    arguments.add(name + " form component: " + parameter);
                } else if (parameter instanceof JComponent) {
                    arguments.add(name + " " + parameter.getClass().getSimpleName() + ": " + state((JComponent) parameter));
                }
            }
        }
        if (context.getExitCode() == null) {
            context.saveResponseFile();
        }
        for (Map.Entry<String, Object> variable : context.variables.entrySet()) {
            System.out.println(variable.getKey() + "=" + variable.getValue());
        }
        for (Map.Entry<String, ScriptFormEnvironment.Component> component : environment.components.entrySet()) {
            System.out.println("form component " + component.getKey() + ": " + component.getValue());
        }
        for (Map.Entry<String, ScriptFormEnvironment.Group> group : environment.groups.entrySet()) {
            System.out.println("layout group " + group.getKey() + ": " + group.getValue());
        }
        for (String argument : arguments) {
            System.out.println(argument);
        }
        for (File file : context.uninstallFiles) {
            System.out.println("uninstall file: " + file);
        }
        if (context.getNextButtonText() != null) {
            System.out.println("next button: " + context.getNextButtonText());
        }
        if (context.getStatusMessage() != null) {
            System.out.println("status: " + context.getStatusMessage());
        }
        System.exit(context.getExitCode() == null ? 0 : context.getExitCode());
    }

    private static void usage() {
        System.err.println(USAGE);
        System.exit(2);
    }

    private static Object value(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        } else if (text.matches("\\d+L")) {
            return Long.valueOf(text.substring(0, text.length() - 1));
        } else if (text.matches("\\d+")) {
            return Integer.valueOf(text);
        }
        return text;
    }

    private static Object[] parameters(Script script, ScriptContext context, FormEnvironment environment, List<String> params) throws Exception {
        for (Method method : script.getClass().getDeclaredMethods()) {
            if (method.getName().equals("eval")) {
                Class<?>[] types = method.getParameterTypes();
                Object[] parameters = new Object[types.length];
                Iterator<String> values = params.iterator();
                for (int k = 0; k < types.length; k++) {
                    parameters[k] = parameter(types[k], context, environment, values);
                }
                return parameters;
            }
        }
        throw new IllegalArgumentException(script.getClass().getName() + " has no eval method");
    }

    private static Object parameter(Class<?> type, ScriptContext context, FormEnvironment environment, Iterator<String> values) throws Exception {
        if (type.isInstance(context)) {
            return context;
        } else if (type == FormEnvironment.class) {
            return environment;
        } else if (type == FormComponent.class) {
            return new ScriptFormEnvironment.Component();
        } else if (type == InstallAction.class) {
            return new InstallAction() {};
        } else if (type == UninstallAction.class) {
            return new UninstallAction() {};
        } else if (type == InstallerScreen.class) {
            return new InstallerScreen() {};
        } else if (type == Console.class) {
            return (Console) () -> System.out.println();
        } else if (JComponent.class.isAssignableFrom(type)) {
            return type.getDeclaredConstructor().newInstance();
        }
        String value = values.hasNext() ? values.next() : null;
        if (type == boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == char.class) {
            return value == null || value.isEmpty() ? '\0' : value.charAt(0);
        } else if (type == int.class) {
            return value == null ? 0 : Integer.valueOf(value);
        } else if (type == File.class) {
            return value == null ? null : new File(value);
        }
        return value;
    }

    private static String state(JComponent component) {
        if (component instanceof AbstractButton) {
            return "selected=" + ((AbstractButton) component).isSelected();
        } else if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        } else if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        return "";
    }
}
