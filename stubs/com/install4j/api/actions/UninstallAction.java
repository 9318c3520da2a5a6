// Stand-in for install4j's UninstallAction.
package com.install4j.api.actions;

public interface UninstallAction {
}
