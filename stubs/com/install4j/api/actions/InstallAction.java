// Stand-in for install4j's InstallAction.
package com.install4j.api.actions;

public interface InstallAction {
}
