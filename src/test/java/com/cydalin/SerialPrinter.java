/*
 * Plays a serial printer through a python3 pseudo-terminal relay. The app writes to the terminal's
 * slave side, reached through a symlink named as the device in the folder set as zqcom.dev. The
 * relay copies those bytes to its stdout, where a reader thread records them and answers two known
 * commands through the relay's stdin. written polls the record, and close ends the relay and
 * clears the property, so one instance should be open at a time.
 */
package com.cydalin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A printer on a serial line: a pseudo-terminal (made by python3), linked as the device node name
 * in the folder that the zqcom stand-in takes for /dev. It keeps what the app writes and answers
 * the status and device-id commands.
 */
public class SerialPrinter implements AutoCloseable {
    /**
     * The script opens a pty in raw mode, so bytes pass without echo or line editing, and prints
     * the slave path on the first line. One thread then copies the master to stdout while the main
     * loop copies stdin to the master until stdin ends.
     */
    private static final String RELAY = "import os,pty,tty,sys,threading\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\nprint(os.ttyname(s),flush=True)\n"
            + "def out():\n  while True:\n    d=os.read(m,4096)\n    sys.stdout.buffer.write(d);sys.stdout.buffer.flush()\n"
            + "threading.Thread(target=out,daemon=True).start()\n"
            + "while True:\n  d=sys.stdin.buffer.read1(4096)\n  if not d: break\n  os.write(m,d)\n";

    private final Process relay;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public SerialPrinter(String device, byte[] status, byte[] deviceId) throws Exception {
        relay = new ProcessBuilder("python3", "-c", RELAY).start();
        InputStream in = relay.getInputStream();
        StringBuilder slave = new StringBuilder();
        // Reads byte by byte up to the newline; the same stream is then handed to the reader
        // thread, so bytes after the path are not lost.
        for (int c; (c = in.read()) != '\n'; ) {
            slave.append((char) c);
        }
        File dev = Files.createTempDirectory("dev").toFile();
        Files.createSymbolicLink(new File(dev, device).toPath(), new File(slave.toString()).toPath());
        // From here on, device lookups under zqcom.dev in this process resolve to the pty until
        // close clears it.
        System.setProperty("zqcom.dev", dev.getPath());
        OutputStream answer = relay.getOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    byte[] command = Arrays.copyOf(buffer, n);
                    // A command is answered only when one read holds exactly its bytes; a command
                    // merged with other data gets no reply.
                    if (Arrays.equals(command, new byte[]{0x1D, (byte) 0x99})) {
                        answer.write(status);
                        answer.flush();
                    } else if (Arrays.equals(command, new byte[]{0x1D, 0x49, 0x44})) {
                        answer.write(deviceId);
                        answer.flush();
                    }
                }
            } catch (Exception e) {
                // the relay ended
            }
        });
        // A daemon thread, so a reader still blocked on the relay never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** What the app wrote so far, waiting up to a second for text to appear in it. */
    public String written(String until) throws InterruptedException {
        // Polls 100 times, 10 ms apart, about a second in all, and returns whatever is there when
        // the text never shows up.
        for (int i = 0; i < 100; i++) {
            synchronized (received) {
                String text = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
                if (text.contains(until)) {
                    return text;
                }
            }
            Thread.sleep(10);
        }
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    @Override
    public void close() {
        // Destroying the relay closes its streams, which ends the reader thread through its
        // exception path.
        relay.destroy();
        System.clearProperty("zqcom.dev");
    }
}
