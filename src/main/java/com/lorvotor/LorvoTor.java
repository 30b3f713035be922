package com.lorvotor;

import android.util.Log;

import com.cydalin.common.PrintImageUtils;
import com.cydalin.common.PrinterCommand;
import com.cydalin.port.FilePort;
import com.cydalin.port.PrinterPort;
import com.cydalin.port.SerialPort;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 二次显示屏库接口
 */
public class LorvoTor {

    public LorvoTor(){}

    public static String SDK_GetVersion() {
        return "1.0";
    }

    private PrinterPort port = null;
    private int closePort() {
        if (port != null) {
            port.close();
            port = null;
        }
        return 0;
    }

    /**
     * 串口参数格式为 serial name:baudrate，其余参数作为文件端口目录。
     *
     * @param param(串口格式:serial name:baudrate; 文件端口:port)
     * @return 端口打开结果，参数错误返回-5
     */
    private int connectPort(String param) {
        int ret = -5;
        // The folder of a file port is the address as given.
        String folder = param.trim();
        param = param.toUpperCase().trim();
        Log.i("LorvoTor", "Connect:" + param);
        //Check the serial port
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(param);
        if (m.matches()) {
            Log.i("LorvoTor", "connect Serial Port");
            int pos;
            pos = param.indexOf(':', 0);

            if (pos <= 0) {
                Log.e("LorvoTor", "Param Error");
                return ret;
            }

            String serialName = param.substring(0, pos)
                    .replace("", "")
                    .replace("TTYS", "")
                    .replace("", "")
                    .replace("S3C2410_SERIAL", "s3c2410_serial")
                    .replace("", "");
            int baudrate = Integer.parseInt(param.substring(pos + 1, param.length()));
            port = new SerialPort(serialName, baudrate);
        } else {
            //check usb or file port
            String name = folder;
            Log.i("LorvoTor", String.format("Write to file:%s%sCydaLin.dat", name, File.separator));
            File devfile = new File(name, "CydaLin.dat");
            if (!devfile.exists()) {
                if (!devfile.canWrite()) {
                    // quote the path so it is passed to the shell as a single argument
                    PrintImageUtils.runAsRoot("chmod 777 '" + name.replace("'", "'\\''") + "'\n" + "exit\n");
                }
                try {
                    devfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("LorvoTor", "Param Error");
                    return ret;
                }
            }
            port = new FilePort(name);
        }
        ret = port.open();
        return ret;
    }

    /**
     * 写数据到端口
     *
     * @param buf 数据
     * @return 成功返回0，端口未连接返回-1，写入不完整返回-2
     */
    private int writeBytes(byte[] buf) {
        return sendData(buf, buf.length);
    }

    private int sendData(byte[] buf, int len) {
        if (port == null) {
            Log.e("LorvoTor", "port is null");
            return -1;
        }
        if (len == 0) {
            len = buf.length;
        }
        if (buf.length > len) {
            byte[] destBuf = new byte[len];
            System.arraycopy(buf, 0, destBuf, 0, len);
            buf = destBuf;
        }
        return port.write(buf) == buf.length ? 0 : -2;
    }

    private int readData(byte[] buffer, int maxBytes, int timeOut){
        if (port == null) {
            Log.e("LorvoTor", "port is null");
            return -1;
        }
        return port.read(buffer, maxBytes, timeOut);
    }

    private int setCharset(String Code) {
        // A name that cannot encode text is refused, and the charset stays as it was.
        if (!PrinterCommand.setCharset(Code)) {
            return -5;
        }
        return 0;
    }

/*****************************二次显示屏协议函数*****************************/


    /**
     * 连接二次显示屏
     *
     * @param DisplayParam(串口格式:serial name:baudrate; 文件端口:port)
     *
     * @return 端口打开结果，参数错误返回-5
     */
    public int DSP_Connect(String DisplayParam) {
        return connectPort(DisplayParam);
    }


    /**
     * 断开二次显示屏
     *
     * @return 返回0
     */
    public int DSP_Disconnect() {
        return closePort();
    }

    /**
     * 清屏
     *
     * @return 函数返回值0 表示成功，小于0表示失败。
     */
    public int DSP_Clear() {
        byte[] comand = new byte[1];
        comand[0] = 0x0C;
        return writeBytes(comand);
    }

    /**
     * 设置字符集
     *
     * @param Code 字符集
     * @return 返回0，不支持的字符集返回-5
     */
    public int DSP_SetCharacterSet(String Code) {
        return setCharset(Code);
    }

    /**
     * 显示字符串
     *
     * @param Str  显示的字符串
     * @return 函数返回值0 表示成功，小于0表示失败。
     */
    public int DSP_DisplayString(String Str) {
        return writeBytes(PrinterCommand.toBytes(Str));
    }

    /**
     * Send the original data to the port
     *
     * @param bytes  send data
     * @param len    bytes length
     * @return 函数返回值0 表示成功，小于0表示失败。
     */
    public int DSP_SendData(byte[] bytes, int len) {
        return sendData(bytes, len);
    }


    /**
     * readData
     *
     * @param buffer   数据缓冲区
     * @param maxBytes 缓冲区最大字节
     * @param timeOut  超时
     * @return 端口未连接返回-1，否则返回端口读取结果
     */
    public int DSP_ReadData(byte[] buffer, int maxBytes, int timeOut) {
        return readData(buffer, maxBytes, timeOut);
    }

    /**
     * LED Set Status
     *
     * @param no  LED status value
     * @return 函数返回值0 表示成功，小于0表示失败。
     */
    public int DSP_LED_SetStatus(int no) {
        byte[] comand = new byte[3];
        comand[0] = 0x1B;
        comand[1] = 0x73;
        comand[2] = (byte)no;
        return writeBytes(comand);
    }

}
