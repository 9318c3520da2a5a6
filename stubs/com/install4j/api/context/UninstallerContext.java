// Stand-in for install4j's UninstallerContext.
package com.install4j.api.context;

public interface UninstallerContext extends Context {
}
