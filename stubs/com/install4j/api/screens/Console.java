// Stand-in for install4j's Console.
package com.install4j.api.screens;

public interface Console {

    void println();
}
