/*
 * Checks a TCP port number: whether it lies in 1..65535 and whether a server socket can bind to it
 * on a given address.
 */
package com.atlassian.inception;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class PortChecker {
    private final int port;

    public PortChecker(int port) {
        this.port = port;
    }

    public boolean isValidPortRange() {
        return port >= 1 && port <= 65535;
    }

    public boolean canConnect(InetAddress address) {
        try {
            // The socket is bound with backlog 1 and closed at once; any IOException, such as a
            // port already in use, gives false.
            new ServerSocket(port, 1, address).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
