/*
 * Stand-in for the serial-port device class android.zqcom.zqcom (a vendor JNI library that no
 * registry serves). It opens the device node with plain file streams; the baud rate and flags need
 * the native termios calls and are not applied. A reader thread buffers what the device sends, so
 * the input stream can tell what is available on any node (a tty, a pty, a FIFO or a file). The
 * system property "zqcom.dev" names a folder that stands for /dev on this machine (a file or a
 * link to a pty per device name).
 */
package android.zqcom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class zqcom {
    private final FileInputStream device;
    private final PipedInputStream inputStream;
    private final FileOutputStream outputStream;
    private volatile boolean closed;

    public zqcom(File node, int baudrate, int flags) throws SecurityException, IOException {
        String root = System.getProperty("zqcom.dev");
        if (root != null && node.getPath().startsWith("/dev/")) {
            node = new File(root, node.getPath().substring(5));
        }
        if (!node.exists()) {
            throw new IOException("no device " + node);
        }
        if (!node.canRead() || !node.canWrite()) {
            throw new SecurityException("no access to " + node);
        }
        device = new FileInputStream(node);
        outputStream = new FileOutputStream(node, true);
        final PipedOutputStream received = new PipedOutputStream();
        inputStream = new PipedInputStream(received, 4096);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (!closed) {
                        int n = device.read(buffer);
                        if (n > 0) {
                            received.write(buffer, 0, n);
                        } else {
                            Thread.sleep(20);
                        }
                    }
                } catch (Exception e) {
                    // the device was closed
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        closed = true;
        device.close();
        inputStream.close();
        outputStream.close();
    }
}
