/*
 * Reports whether any process accepts a TCP connection on the loopback address at a port within
 * one second; refusal, timeout or any other IOException gives false.
 */
package com.atlassian.inception;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TomcatChecker {
    public static boolean isTomcatRunning(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
