package com.zenrovel.topden;

import java.io.IOException;
import java.io.UncheckedIOException;

import stub.server.ReplacementServer;

/**
 * The one replacement server of a test run: the app's hosts are read once per class loader, so every
 * test shares this server and `topden.host` points at it.
 */
public final class TestServer {
    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("topden.host", server.baseUrl());
        }
        return server;
    }
}
