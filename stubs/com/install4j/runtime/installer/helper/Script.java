// Stand-in for install4j's script base class: the host creates each script and calls evaluate.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

public abstract class Script implements Serializable {

    protected abstract Object evaluate(Object[] parameters) throws Exception;
}
