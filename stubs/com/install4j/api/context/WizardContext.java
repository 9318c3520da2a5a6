// Stand-in for install4j's WizardContext.
package com.install4j.api.context;

public interface WizardContext {

    void setNextButtonText(String text);
}
