/*
 * Stand-in for the serial-port device class android.zqcom.zqcom (a vendor JNI library that no
 * registry serves). It opens the device node with plain file streams; the baud rate and flags need
 * the native termios calls and are not applied. The system property "zqcom.dev" names a folder
 * that stands for /dev on this machine (a file or a pty link per device name).
 */
package android.zqcom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class zqcom {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public zqcom(File device, int baudrate, int flags) throws SecurityException, IOException {
        String root = System.getProperty("zqcom.dev");
        if (root != null && device.getPath().startsWith("/dev/")) {
            device = new File(root, device.getPath().substring(5));
        }
        if (!device.exists()) {
            throw new IOException("no device " + device);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no access to " + device);
        }
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        outputStream.close();
    }
}
