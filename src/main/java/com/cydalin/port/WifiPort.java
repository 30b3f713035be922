/*
 * Drives a network printer over a TCP socket behind the PrinterPort interface, with UDP broadcast
 * discovery. listDevices gathers the local IPv4 subnets, and broadcastSearch queries each subnet's
 * broadcast address and keeps the hosts that answer. open() connects to host and port with a 5 s
 * limit and keeps the socket's streams, which write, read, skipInput and getStatus use. close()
 * clears the streams, after which those calls return -2, 0, 0 and -1.
 */
package com.cydalin.port;

import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

public class WifiPort implements PrinterPort {
    private String logTag = "WIFI";
    private String host = "";
    /**
     * The 9100 default is overwritten by the constructor.
     */
    private int port = 9100;
    private Socket socket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * An empty ip or a port of 0 is only logged; the values are kept as given.
     */
    public WifiPort(String ip, int port2) {
        if (ip.equals("") || port2 == 0) {
            Log.e(this.logTag, "IP is null or Port is 0");
        }
        this.host = ip;
        this.port = port2;
        // Permits network calls, including on the main thread, for the thread that constructs the
        // port, so open and listDevices can run there.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
    }

    // sends a UDP query to the broadcast address of each subnet and collects the hosts that answer
    private void broadcastSearch(ArrayList nets, int time_outMS) {
        // Queries go to UDP port 988 on each broadcast address, and replies are read back on the
        // same socket.
        int udpPort = 988;
        DatagramPacket receivePacket = null;
        DatagramSocket socket2 = null;
        byte[] buffer = "123456AT+LKSTT".getBytes();
        int n = nets.size();
        try {
            socket2 = new DatagramSocket();
            for (int i = 0; i < n; i++) {
                String net = (String) nets.get(i);
                InetAddress ipAddr = InetAddress.getByName(String.valueOf(net.substring(0, net.length() - 2)) + "255");
                socket2.send(new DatagramPacket(buffer, buffer.length, ipAddr, udpPort));
            }
            byte[] receiveBuffer = new byte[128];
            receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            long start = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            // tFlag is true after a pass that received any packet, so the loop runs past
            // time_outMS while packets keep coming and stops at the first 100 ms gap after it.
            boolean tFlag = false;
            while (true) {
                if (end - start >= ((long) time_outMS) && !tFlag) {
                    break;
                }
                try {
                    socket2.setSoTimeout(100);
                    socket2.receive(receivePacket);
                    // The whole 128-byte buffer is decoded; a reply counts when it contains
                    // "+OK=", and the sender's address is appended after the subnets.
                    String replyStr = new String(receivePacket.getData());
                    if (replyStr.indexOf("+OK=") >= 0) {
                        nets.add(receivePacket.getAddress().getHostAddress());
                    }
                    tFlag = true;
                } catch (IOException e) {
                    // Reached by each 100 ms receive timeout, since SocketTimeoutException is an
                    // IOException; it ends any extension of the search time.
                    e.printStackTrace();
                    tFlag = false;
                }
                end = System.currentTimeMillis();
            }
            // The n queried subnets come first; removing them leaves the hosts that replied.
            nets.subList(0, n).clear();
        } catch (SocketException e2) {
            // If a send fails, the subnet entries stay in the list and the caller gets them back
            // as results.
            e2.printStackTrace();
        } catch (UnknownHostException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            if (socket2 != null) {
                socket2.close();
            }
        }
    }

    @Override
    public int write(byte[] bytes) {
        if (this.outputStream != null) {
            try {
                this.outputStream.write(bytes);
                return bytes.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -2;
    }

    @Override
    public int read(byte[] buffer, int maxBytes, int timeout) {
        int length;
        int i = 0;
        if (buffer.length < maxBytes) {
            Log.e(this.logTag, String.format("the Read buffer is Out of Bound[%d < %d]", Integer.valueOf(buffer.length), Integer.valueOf(maxBytes)));
            length = buffer.length;
        } else {
            length = maxBytes;
        }
        // A local copy, as close() on another thread may clear the field while this reads.
        InputStream in = this.inputStream;
        if (in != null) {
            long start = System.currentTimeMillis();
            long end = System.currentTimeMillis();
            boolean readDetected = false;
            while (i < length && (end - start <= timeout || readDetected)) {
                try {
                    Thread.currentThread();
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    int bytesAvailable = in.available();
                    // Keeps the read within length. Example: length 10, 4 already read, 9
                    // available: only 6 are read.
                    if (bytesAvailable > length - i) {
                        bytesAvailable = length - i;
                    }
                    if (bytesAvailable > 0) {
                        i += in.read(buffer, i, bytesAvailable);
                        readDetected = true;
                    } else {
                        readDetected = false;
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // On a stream error the bytes already read are returned.
                    return i;
                }
                end = System.currentTimeMillis();
            }
            return i;
        }
        // 0 when not open.
        return 0;
    }

    @Override
    public void onEvent(int eventCode, String param) {
    }

    @Override
    public boolean isBle() {
        return false;
    }

    @Override
    public String[] listDevices(boolean withName) {
        ArrayList nets = new ArrayList();
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                Enumeration<InetAddress> eAddr = enNetI.nextElement().getInetAddresses();
                while (eAddr.hasMoreElements()) {
                    InetAddress addr = eAddr.nextElement();
                    // Only IPv4 addresses have the subnets whose broadcast address is searched.
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        byte[] address = addr.getAddress();
                        // Keeps the first three octets, treating each interface as a /24 subnet;
                        // the ".10" suffix is what broadcastSearch cuts off.
                        nets.add(String.format("%d.%d.%d.10", Integer.valueOf(address[0] & 255), Integer.valueOf(address[1] & 255), Integer.valueOf(address[2] & 255)));
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        broadcastSearch(nets, 2000);
        String[] devices = new String[nets.size()];
        nets.toArray(devices);
        return devices;
    }

    @Override
    public int open() {
        try {
            // An unreachable host fails the connect after 5 s, as a USB port times out by default.
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress(InetAddress.getByName(this.host), this.port), 5000);
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            return 0;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(this.logTag, String.format("connect to %s:%d failed", this.host, Integer.valueOf(this.port)));
        } catch (NetworkOnMainThreadException e1) {
            Log.e(this.logTag, "Error:NewworkOnMainThreadException");
        } catch (IOException e2) {
            e2.printStackTrace();
            Log.e(this.logTag, "Create Stream failed");
        }
        return -1;
    }

    @Override
    public void close() {
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
            // Cleared so that getStatus reports the port as closed.
            this.outputStream = null;
            this.inputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int skipInput() {
        int bytesAvailable = 0;
        if (this.inputStream != null) {
            try {
                bytesAvailable = this.inputStream.available();
                if (bytesAvailable > 0) {
                    return (int) this.inputStream.skip((long) bytesAvailable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override // com.cydalin.port.PrinterPort
    public int getStatus() {
        int status = -1;
        if (!(this.inputStream == null || this.outputStream == null)) {
            try {
                if (InetAddress.getByName(this.host).isReachable(500)) {
                    status = 0;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return status;
    }

}
