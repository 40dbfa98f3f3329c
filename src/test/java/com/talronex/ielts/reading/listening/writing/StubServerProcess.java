package com.talronex.ielts.reading.listening.writing;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts stubs/server/StubServer.java, the stand-in for the app's servers, once per test JVM. The
 * pom passes its place (stubs.dir) and key store (stubs.cert) as system properties.
 */
public final class StubServerProcess {
    private static Process process;

    private StubServerProcess() {
    }

    /** Returns when 127.0.0.1:80 and :443 accept; a server already running is reused. */
    public static synchronized void ensureRunning() {
        // Port 80 alone decides whether a server is already up. One started by another call or
        // another process is then reused without checking 443.
        if (accepts(80)) return;
        String stubs = System.getProperty("stubs.dir");
        String cert = System.getProperty("stubs.cert");
        if (stubs == null || cert == null)
            throw new IllegalStateException("system properties stubs.dir and stubs.cert are not set");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = new File("target", "stub-server.log");
        log.getParentFile().mkdirs();
        try {
            process = new ProcessBuilder(java, stubs + "/server/StubServer.java", stubs, cert)
                    .redirectErrorStream(true).redirectOutput(log).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
        // process is static and is replaced on every start, so the shutdown hook and the wait loop
        // hold this start's process in a final local.
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Compiling the single-file program takes a few seconds
        long end = System.currentTimeMillis() + 30000;
        while (!(accepts(80) && accepts(443))) {
            // A process that has already exited ends the wait at once instead of running out the
            // 30 seconds.
            if (!started.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("stub server did not start, see " + log.getAbsolutePath());
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers further up still see
                // the interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean accepts(int port) {
        try (Socket s = new Socket()) {
            // The 500 ms connect timeout keeps each probe short, so a closed port fails fast
            // inside the 200 ms polling loop.
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
