// Stand-in for install4j's ProgressInterface.
package com.install4j.api.context;

public interface ProgressInterface {

    void setStatusMessage(String message);
}
