package com.cydalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cydalin.common.PrinterCommand;
import com.cydalin.port.BlePort;
import com.cydalin.port.BluetoothPort;
import com.cydalin.port.FilePort;
import com.cydalin.port.PrinterPort;
import com.cydalin.port.SerialPort;
import com.cydalin.port.UsbPort;
import com.cydalin.port.WifiPort;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * ESC/POS receipt printer library: opens a port from an address and sends it the PrinterCommand
 * builders' bytes. The port's I/O runs on the library's own thread. Results: 0 success, -1 no
 * port (or no reply), -2 a short write, -4 no permission, -5 a bad parameter.
 */
public class CydaLin {

    /**
     * One thread runs all port I/O, so calls from several threads reach the port in turn. port is
     * read and set only inside tasks on this thread.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private PrinterPort port = null;
    private ByteArrayOutputStream transaction = null;

    public static String SDK_GetVersion() {
        return "1.0";
    }

    /**
     * Blocks the caller until the task ends. Any exception, interruption included, gives failed.
     */
    private <T> T onIoThread(Callable<T> task, T failed) {
        try {
            return io.submit(task).get();
        } catch (Exception e) {
            e.printStackTrace();
            return failed;
        }
    }

    /**
     * The ports of a type: 0 WiFi printers answering on the network, 1 paired Bluetooth devices,
     * 2 serial devices, 3 USB printers, 4 the file port's folder.
     */
    public Object Prn_GetPortList(final int portType, final Context context) {
        return onIoThread(new Callable<String[]>() {
            @Override
            public String[] call() {
                // Each case builds a port only to list devices and never opens it. Type 0 and
                // unknown types list WiFi.
                switch (portType) {
                    case 1:
                        return new BluetoothPort(context, "00:00:00:00:00:00").listDevices(true);
                    case 2:
                        return new SerialPort("ttyS0", 9600).listDevices(true);
                    case 3:
                        return new UsbPort(context, 0).listDevices(true);
                    case 4:
                        return new FilePort(Environment.getExternalStorageDirectory().getPath()).listDevices(true);
                    default:
                        return new WifiPort("0.0.0.0", 9100).listDevices(true);
                }
            }
        }, null);
    }

    /**
     * address: "a.b.c.d:port" (WiFi), a Bluetooth MAC (LE and dual-mode devices over BLE),
     * "TTYS0:9600" (serial), "USBn[:...]" (USB), or a folder (the file CydaLin.dat in it).
     */
    public int Prn_Connect(final String address, final Context context) {
        // Any earlier port is closed first, so a failed connect leaves none open.
        Prn_Disconnect();
        return onIoThread(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Upper case lets hex MACs and device prefixes match in any case. The file branch
                // uses the original address.
                String upper = address.toUpperCase().trim();
                if (Pattern.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{1,5}", upper)) {
                    int colon = upper.indexOf(':');
                    port = new WifiPort(upper.substring(0, colon), Integer.parseInt(upper.substring(colon + 1)));
                } else if (Pattern.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}", upper)) {
                    port = new BluetoothPort(context, upper);
                    // For an LE device the BluetoothPort is replaced, having served only to ask
                    // isBle.
                    if (port.isBle()) {
                        port = new BlePort(context, upper);
                    }
                } else if (Pattern.matches("(TTYACM|TTYS|TTYUSB|S3C2410_SERIAL|LP)[0-9]:(2400|4800|9600|19200|38400|57600|115200)", upper)) {
                    int colon = upper.indexOf(':');
                    // Restores the device name's own case, e.g. "TTYUSB0:115200" opens ttyUSB0 at
                    // 115200.
                    String device = upper.substring(0, colon).replace("TTYACM", "ttyACM").replace("TTYS", "ttyS")
                            .replace("TTYUSB", "ttyUSB").replace("S3C2410_SERIAL", "s3c2410_serial").replace("LP", "lp");
                    port = new SerialPort(device, Integer.parseInt(upper.substring(colon + 1)));
                } else if (upper.startsWith("USB")) {
                    // "USB0" opens index 0, and "USB0:a:b" passes two more numbers. Any other
                    // field count uses the index alone. A non-number throws, and onIoThread then
                    // answers -5.
                    String[] fields = upper.substring(3).split(":");
                    int index = Integer.parseInt(fields[0]);
                    port = fields.length == 3 ? new UsbPort(context, index, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]))
                            : new UsbPort(context, index);
                } else {
                    port = new FilePort(address.trim());
                }
                int result = port.open();
                // A port that fails to open is dropped, so later sends answer -1.
                if (result != PrinterPort.NO_ERROR) {
                    port = null;
                }
                return result;
            }
        }, PrinterPort.PARAM_INVALID);
    }

    public int Prn_Disconnect() {
        return onIoThread(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (port != null) {
                    port.close();
                    port = null;
                }
                return PrinterPort.NO_ERROR;
            }
        }, PrinterPort.NO_ERROR);
    }

    public int Prn_SendData(byte[] data) {
        return Prn_SendData(data, data.length);
    }

    /** Sends the first len bytes (all when len is 0), or keeps them while a transaction is open. */
    public int Prn_SendData(byte[] data, int len) {
        // A len of 0, a negative len or one past the end sends the whole array, e.g. len 10 on 4
        // bytes sends 4.
        if (len <= 0 || len > data.length) {
            len = data.length;
        }
        // Copied on the caller's thread, so changing data afterwards does not change what is sent.
        final byte[] bytes = Arrays.copyOf(data, len);
        // While a transaction is open the bytes are only kept, and 0 is returned even with no
        // port.
        if (transaction != null) {
            transaction.write(bytes, 0, bytes.length);
            return PrinterPort.NO_ERROR;
        }
        return onIoThread(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (port == null) {
                    return PrinterPort.ERROR_PORT_OPEN;
                }
                // Any exception in the write also comes back as -2.
                return port.write(bytes) == bytes.length ? PrinterPort.NO_ERROR : PrinterPort.ERROR_DATA_WR;
            }
        }, PrinterPort.ERROR_DATA_WR);
    }

    /** Reads up to maxBytes, waiting up to timeout ms; answers the count, or -1 with no port. */
    public int Prn_ReadData(final byte[] buffer, final int maxBytes, final int timeout) {
        return onIoThread(new Callable<Integer>() {
            @Override
            public Integer call() {
                return port == null ? PrinterPort.ERROR_PORT_OPEN : port.read(buffer, maxBytes, timeout);
            }
        }, PrinterPort.ERROR_PORT_OPEN);
    }

    /** Sends a builder's bytes; a null or the builders' one-byte -5 marker is a bad parameter. */
    private int send(byte[] command) {
        if (command == null || command.length == 1 && command[0] == -5) {
            return PrinterPort.PARAM_INVALID;
        }
        return Prn_SendData(command);
    }

    public int Prn_PrinterInit() {
        return send(PrinterCommand.initialize());
    }

    /**
     * The printer's status (DLE EOT 2): 0 ready, else its error bits (4 cover open, 8 feeding,
     * 0x20 out of paper, 0x40 error); -1 without a reply.
     */
    public int Prn_Status() {
        return query(2, 0x6C);
    }

    /** Whether the printer is online (DLE EOT 1): 0 online, 8 offline; -1 without a reply. */
    public int Prn_PowerStatus() {
        return query(1, 0x08);
    }

    private int query(int which, int bits) {
        byte[] reply = new byte[1];
        // DLE EOT n is 0x10 0x04 n, and the printer answers one byte, awaited for 1 s. Inside a
        // transaction the request is only kept, so no fresh reply comes.
        if (Prn_SendData(new byte[]{0x10, 0x04, (byte) which}) != PrinterPort.NO_ERROR || Prn_ReadData(reply, 1, 1000) != 1) {
            return PrinterPort.ERROR_PORT_OPEN;
        }
        // Only the masked bits remain. For Prn_Status, a reply of 0x12 gives 0x12 & 0x6C = 0,
        // which means ready.
        return reply[0] & bits;
    }

    public int Prn_PrintText(String data, int alignment, int attribute, int textSize) {
        // Stops at the first failing step. The text is sent only when all three settings were.
        int result = send(PrinterCommand.setAlignment(alignment));
        if (result == PrinterPort.NO_ERROR) {
            result = send(PrinterCommand.setFontStyle(attribute));
        }
        if (result == PrinterPort.NO_ERROR) {
            result = send(PrinterCommand.setCharSize(textSize));
        }
        return result == PrinterPort.NO_ERROR ? send(PrinterCommand.toBytes(data)) : result;
    }

    public int Prn_PrintEscText(String text) {
        return send(PrinterCommand.toPrinterBytes(text));
    }

    public int Prn_PrintString(String text) {
        return send(PrinterCommand.toBytes(text));
    }

    public int Prn_PrintBarcode(String data, int symbology, int height, int width, int textPosition) {
        return send(PrinterCommand.printBarcodeWithOptions(data, symbology, height, width, textPosition));
    }

    public int Prn_PrintQRCode(int mode, String data) {
        return send(PrinterCommand.printQrCode(mode, data));
    }

    public int Prn_PrintBitmap(Bitmap bitmap, int type) {
        return bitmap == null ? PrinterPort.PARAM_INVALID : send(PrinterCommand.printBitmap(bitmap, type));
    }

    public int Prn_CutPaper() {
        return send(PrinterCommand.cutPaper(48));
    }

    /** 49 cuts partially, other modes fully. */
    public int Prn_CutPaper(int mode) {
        return send(PrinterCommand.cutPaper(mode));
    }

    public int Prn_OpenCashbox(int which) {
        return send(PrinterCommand.openDrawer(which));
    }

    public int Prn_LineFeed(int lines) {
        return send(PrinterCommand.feedLines(lines));
    }

    public int Prn_MarkFeed() {
        return send(PrinterCommand.formFeed());
    }

    public int Prn_SetInterCharacterSet(int codePage) {
        return send(PrinterCommand.selectCodePage(codePage));
    }

    public int Prn_SetLineSpacing(int space) {
        return send(PrinterCommand.setLineSpacing(space));
    }

    public int Prn_SetFontStyle(int style) {
        return send(PrinterCommand.setFontStyle(style));
    }

    public int Prn_SetFontSize(int size) {
        return send(PrinterCommand.setCharSize(size));
    }

    public int Prn_SetAlignment(int alignment) {
        return send(PrinterCommand.setAlignment(alignment));
    }

    /** Keeps what is sent from now on, to send it in one write at Prn_EndTransaction. */
    public int Prn_BeginTransaction() {
        // A second begin discards what the first one kept.
        transaction = new ByteArrayOutputStream();
        return PrinterPort.NO_ERROR;
    }

    public int Prn_EndTransaction() {
        if (transaction == null) {
            return PrinterPort.PARAM_INVALID;
        }
        byte[] kept = transaction.toByteArray();
        transaction = null;
        // An empty transaction answers 0 without touching the port.
        return kept.length == 0 ? PrinterPort.NO_ERROR : Prn_SendData(kept);
    }

    /** What the card reader sends within timeout ms (one track's data), or null. */
    public byte[] Prn_GetMsrTrack(int track, int timeout) {
        // Reads at most 256 bytes, and more stays for the next read. A timeout, no data or no port
        // gives null.
        byte[] buffer = new byte[256];
        int read = Prn_ReadData(buffer, buffer.length, timeout);
        return read > 0 ? Arrays.copyOf(buffer, read) : null;
    }
}
