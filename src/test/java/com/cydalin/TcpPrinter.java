/*
 * Plays a network printer on a loopback port chosen by the system. One reader thread accepts a
 * single connection, records each read under a lock and replies when the read matches a registered
 * command. Tests set answers before connecting and then use take to drain what arrived and answer
 * to push unsolicited bytes.
 */
package com.cydalin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local TCP listener that plays a network printer: it keeps what it receives and can answer.
 */
public class TcpPrinter implements AutoCloseable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Set by the reader thread once a client connects; volatile so answer and close see it from
     * the test thread.
     */
    private volatile Socket peer;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    public TcpPrinter() throws Exception {
        // Port 0 picks a free port, the backlog is one, and only loopback clients can reach it.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread reader = new Thread(() -> {
            // Only one connection is ever accepted, and it closes when the client or close ends
            // the stream.
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                peer = socket;
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    // The chunk becomes the map key via ISO-8859-1, a one-char-per-byte mapping,
                    // so it matches only a read equal to a registered command.
                    byte[] reply = answers.get(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                    if (reply != null) {
                        socket.getOutputStream().write(reply);
                    }
                }
            } catch (Exception e) {
                // the test closed the listener
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Answers reply whenever command arrives on its own. */
    public TcpPrinter answering(byte[] command, byte[] reply) {
        // Returns this, so several answers can be chained while the printer is built.
        answers.put(new String(command, StandardCharsets.ISO_8859_1), reply);
        return this;
    }

    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** What arrived, waiting up to a second for at least n bytes; the buffer is emptied. */
    public byte[] take(int n) throws InterruptedException {
        // Polls 100 times, 10 ms apart; with fewer than n bytes after a second it returns what
        // arrived.
        for (int i = 0; i < 100 && size() < n; i++) {
            Thread.sleep(10);
        }
        synchronized (received) {
            byte[] data = received.toByteArray();
            // Reset under the same lock as the copy, so bytes written by the reader land either in
            // this result or the next.
            received.reset();
            return data;
        }
    }

    private int size() {
        synchronized (received) {
            return received.size();
        }
    }

    public void answer(byte[] reply) throws Exception {
        // Waits up to a second for a client; if none connected, peer is still null when the write
        // runs.
        for (int i = 0; i < 100 && peer == null; i++) {
            Thread.sleep(10);
        }
        peer.getOutputStream().write(reply);
        peer.getOutputStream().flush();
    }

    @Override
    public void close() throws Exception {
        // Closing the listener ends a pending accept, and closing peer ends the reader's blocking
        // read.
        server.close();
        if (peer != null) {
            peer.close();
        }
    }
}
