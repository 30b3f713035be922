/*
 * Builds a label print job as one byte buffer and sends it to a printer over a port chosen from
 * the address string. Each drawing call encodes a command line with the current charset, or builds
 * raw bytes, and appends it to the shared PageCmdBuffer in call order. printPage adds the print
 * trailer, writes the whole buffer to the port and then drops it. connect matches the address
 * against Wi-Fi, Bluetooth, serial, USB and file forms and opens the matching port. The status,
 * ID, stop and read calls use that same port directly and never touch the buffer.
 */
package com.cydalin;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.cydalin.common.PrintImageUtils;
import com.cydalin.common.PrinterCommand;
import com.cydalin.port.BlePort;
import com.cydalin.port.BluetoothPort;
import com.cydalin.port.FilePort;
import com.cydalin.port.PrinterPort;
import com.cydalin.port.SerialPort;
import com.cydalin.port.UsbPort;
import com.cydalin.port.WifiPort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 标签打印SDK
 */
public class ZQLabelSDK {

	/**
	 * 打印通道
	 */
	private PrinterPort port = null;
	/**
	 * 标签指令缓冲
	 */
	private byte[] PageCmdBuffer = null;
	/**
	 * BLE初始化标识
	 */
	private boolean bluetoothBleflag = true;

	/**
	 * 设置是否启用BLE连接
	 * @param bEnable
	 */
	public void EnableBLE(final boolean bEnable) {
		// The flag is only read inside connect, so it must be set before prn_Connect to have any
		// effect on the port type chosen there.
		this.bluetoothBleflag = bEnable;
	}

	/**
	 * 获取SDK版本
	 * @return
	 */
	public String SDK_Version() {
		return "2.15";
	}

	/**
	 * 设置编码
	 */
	public int SetCharacterSet(final String characterset) {
		// Returns 0 when the name is accepted, or -5 when it is refused, the same code connect
		// uses for a bad address.
		return setCharset(characterset);
	}

	/**
	 * 画反色矩形框
	 * @param Left
	 * @param Top
	 * @param Width
	 * @param Height
	 */
	public void my_DrawInverseLine(final int Left, final int Top, final int Width, final int Height) {
		appendText(String.format("INVERSE-LINE %d %d %d %d %d\r\n", Left, Top, Width, Top, Height - Top));
	}

	/**
	 * 添加标签指令
	 * @param command
	 */
	public void prn_AddLabelCommand(final String command) {
		this.addLabelCommand(command);
	}

	/**
	 * SDK连接打印机入口方法
	 * @param address 连接地址
	 * @return	端口打开的返回值，-5:参数错误
	 */
	public int prn_Connect(final String address) {
		return this.connect(address);
	}

	/**
	 * SDK断开连接
	 * @return
	 */
	public int prn_DisConnect() {
		return this.disconnect();
	}

	/**
	 * 打印条码
	 * @param left
	 * @param top
	 * @param code
	 * @param codeType
	 * @param rotation
	 * @param codeWidth
	 * @param codeHeight
	 */
	public void prn_DrawBarcode(final int left, final int top, final String code,
			final int codeType, final int rotation, final int codeWidth, final int codeHeight) {
		this.drawBarcode(left, top, code, codeType, rotation, codeWidth, codeHeight);
	}

	/**
	 * 打印条码文字
	 * @param str
	 * @param x
	 * @param y
	 */
	public void prn_DrawBarcodeText(final String str, final int x, final int y) {
		drawBarcodeText(str, x, y);
	}

	/**
	 * 绘制矩形框
	 * @param LineWidth
	 * @param Left
	 * @param Top
	 * @param Width
	 * @param Height
	 */
	public void prn_DrawBox(final int LineWidth, final int Left, final int Top, final int Width, final int Height) {
		this.drawBox(LineWidth, Left, Top, Width, Height);
	}


	/**
	 * 画反白色区域
	 * @param Left
	 * @param Top
	 * @param Width
	 * @param Height
	 */
	public void prn_DrawInverseLine(final int Left, final int Top, final int Width, final int Height) {
		this.my_DrawInverseLine(Left, Top, Width, Height);
	}

	/**
	 * 绘制直线
	 * @param LineWidth
	 * @param Left
	 * @param Top
	 * @param Width
	 * @param Height
	 */
	public void prn_DrawLine(final int LineWidth, final int Left, final int Top, final int Width, final int Height) {
		// The Width and Height given here arrive in drawLine as the end point's x and y, not as a
		// size.
		this.drawLine(LineWidth, Left, Top, Width, Height);
	}

	/**
	 * 打印文字
	 * @param xStartingX
	 * @param yStartingY
	 * @param TextContents
	 * @param FontID 字体
	 * @param FountMUI
	 * @param Angle
	 * @param Bold 加粗
	 * @param xCWidth_Scale
	 * @param yCHeight_Scale
	 */
	public void prn_DrawText(final int xStartingX, final int yStartingY, final String TextContents, final String FontID,
			final int FountMUI, final int Angle, final int Bold, final int xCWidth_Scale, final int yCHeight_Scale) {
		this.drawText(xStartingX, yStartingY, TextContents, FontID, FountMUI, Angle, Bold, xCWidth_Scale, yCHeight_Scale);
	}

	/**
	 * 打印水印文字
	 * @param xStartingX
	 * @param yStartingY
	 * @param TextContents
	 * @param FontID
	 * @param FountMUI
	 * @param Angle
	 * @param ColorFill
	 * @param BlackWhite
	 */
	public void prn_DrawWatermark(final int xStartingX, final int yStartingY, final String TextContents,
			final String FontID, final int FountMUI, final int Angle, final int ColorFill, final int BlackWhite) {
		this.drawWatermark(xStartingX, yStartingY, TextContents, FontID, FountMUI, Angle, ColorFill, BlackWhite);
	}

	/**
	 * 获取打印机 ID
	 * @return			返回打印机的ID
	 */
	public String prn_GetDeviceID() {
		return getDeviceId();
	}

	/**
	 * 清空任务缓冲区
	 */
	public void prn_PageClear() {
		// Only a CLS command is appended; the local buffer is not emptied, since only printPage
		// resets it.
		clearPage();
	}

	/**
	 * 页面打印
	 * @param Rotate		1:旋转90度打印，其他:正常打印
	 * @return
	 */
	public int prn_PagePrint(final int Rotate) {
		// Also sends and discards everything queued since the last print.
		return printPage(Rotate);
	}

	/**
	 * 标签纸张设置
	 * @param PageLength
	 * @param PageWidth
	 */
	public void prn_PageSetup(final int PageLength, final int PageWidth) {
		// The header is appended wherever the buffer currently ends, so it only leads the job if
		// it is called before any drawing call.
		setupPage(PageLength, PageWidth);
	}

	/**
	 * 打印位图
	 * @param xStartingX
	 * @param yStartingY
	 * @param bp
	 */
	public void prn_PrintBitmap(final int xStartingX, final int yStartingY, final Bitmap bp)
	{
		this.drawBitmap(xStartingX, yStartingY, bp);
	}

	/**
	 * 查询打印机状态
	 * @return			-2：应答异常, -1: 打印机未连接或无应答, 0：打印机正常, 其他：状态位组合
	 */
	public int prn_PrinterStatus() {
		return getPrinterStatus();
	}

	/**
	 * 停止打印
	 * @return			0：成功，其他：失败
	 */
	public int prn_PrinterStop () {
		return stopPrinter();
	}

	/**
	 * 读取端口数据
	 * @param buffer
	 * @param offset
	 * @param length
	 * @return
	 */
	public int prn_ReadData(final byte[] buffer, final int offset, final int length) {
		return readData(buffer, offset, length);
	}

	/**
	 * 关闭端口
	 * @return
	 */
	private int disconnect() {
		// The port reference is kept after close, and 0 is returned whether or not a port existed.
		if (port != null) {
			port.close();
	    }
		return 0;
	}

	/**
	 * 标签输出配置
	 * @param printDirection
	 * @return
	 */
	private int printPage(final int printDirection) {
		int iRet = 0;

	    // With no port the trailer is not added and the queued commands stay in the buffer.
	    if(port == null) {
	        iRet = -1;
	    }
	    else {
	        // The trailer is appended before the optional file dump below, so the dump holds the
	        // complete job as sent.
	        if(printDirection == 1) {
	        	appendText("GAP-SENSE\r\nFORM\r\nPRINT90\r\n");
	        }
	        else {
	    		appendText("GAP-SENSE\r\nFORM\r\nPRINT\r\n");
	        }

	       /*
	        * 打印测试控制
	    	*/
	    	final File fParent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	    	final File fPrnCfg = new File(fParent.getAbsolutePath(), "label.dat");
	    	// The dump only happens when Download/label.dat already exists; FileOutputStream
	    	// truncates it, so each job replaces the last. Errors are only logged and printing
	    	// continues.
	    	if(fPrnCfg.exists()) {
	    		try {
					final FileOutputStream fos = new FileOutputStream(fParent.getAbsolutePath() + File.separator + "label.dat");
					fos.write(PageCmdBuffer);
					fos.close();
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
	    	}

            // The buffer is dropped on both a full and a short write, so a failed job is not
            // resent with the next one; -2 reports the short write.
            final int len =PageCmdBuffer.length;
            if(port.write(PageCmdBuffer) == len) {
            	PageCmdBuffer = null;
		        iRet = 0;
	        }
	        else {
	        	PageCmdBuffer = null;
	            iRet = -2;
	        }
	    }
        return iRet;
	}

	/**
	 * 连接SDK入口
	 * @param address
	 * @return
	 */
	private int connect(final String address) {
		// -5 is returned for every parameter error below; otherwise the result of port.open() is
		// returned.
		int intRet = -5;
		final Context context = getContext();
		// Upper-casing makes the patterns case-insensitive; the file branch goes back to the
		// untouched address because paths are case-sensitive.
		final String strAddress = address.toUpperCase().trim();
		Log.i("ZQLabel", "Connect:"+ strAddress);

		// WIFI accepts four dotted groups of one to three digits plus ":port", for example
		// a.b.c.d:9100; SD accepts one-digit device names with a listed baud rate, for example
		// TTYS1:115200.
		final String WIFI = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{1,6}";
        final String BT = "[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}";
        final String SD = "((TTYACM)|(TTYS)|(TTYUSB)|(S3C2410_SERIAL)|(LP))[0-9]:((2400)|(4800)|(9600)|(19200)|(38400)|(57600)|(115200))";
		if(Pattern.compile(WIFI).matcher(strAddress).matches()) {
			 Log.i("ZQLabel", "connect WIFI");
			final int iSlashBegin = strAddress.indexOf(':', 0);
			if(iSlashBegin <= 0) {
				 Log.e("ZQLabel", "Param Error");
				return intRet;
			}
			final String subAddrs = strAddress.substring(0, iSlashBegin);
			// Text before the first colon is the host and the digits after it are the TCP port, so
			// ":9100" gives 9100.
			final int port1 = Integer.parseInt(strAddress.substring(iSlashBegin + 1, strAddress.length()));
			 port = new WifiPort(subAddrs, port1);
		}
		else if(Pattern.compile(BT).matcher(strAddress).matches()) {
	        // A classic BluetoothPort is built first only so isBle() can be asked; when BLE is
	        // enabled and the device reports BLE, it is replaced by a BlePort.
	        port = new BluetoothPort(context, strAddress);
			if(bluetoothBleflag && port.isBle()){
				port = null;
				port = new BlePort(context, strAddress);
				 Log.i("ZQLabel", "connect BLE");
			}
			else{
				 Log.i("ZQLabel", "connect Bluetooth");
			}
		}
		else if(Pattern.compile(SD).matcher(strAddress).matches()) {
	        Log.i("ZQLabel", "connect Serial Port");
	        final int iSlashBegin = strAddress.indexOf(':', 0);
			if(iSlashBegin <= 0) {
				 Log.e("ZQLabel", "Param Error");
				return intRet;
			}
			String subAddrs = strAddress.substring(0, iSlashBegin);
			// Restores the lower-case device name lost by upper-casing, so "ttys1:9600" becomes
			// "TTYS1", then "ttyS1", with baud rate 9600.
			subAddrs = subAddrs.replace("TTYACM", "ttyACM");
			subAddrs = subAddrs.replace("TTYS", "ttyS");
			subAddrs = subAddrs.replace("TTYUSB", "ttyUSB");
			subAddrs = subAddrs.replace("S3C2410_SERIAL", "s3c2410_serial");
			subAddrs = subAddrs.replace("LP", "lp");
			final int baudrate = Integer.parseInt(strAddress.substring(iSlashBegin + 1, strAddress.length()));
			port = new SerialPort(subAddrs, baudrate);
		}
		else if(strAddress.lastIndexOf("USB") == 0) {
	    	Log.i("ZQLabel", "connect USB");
			if(context == null) {
		    	Log.e("ZQLabel", "Context is null");
				return intRet;
			}
			final Pattern p = Pattern.compile(":");
			final String[] array = p.split(strAddress);
			// The digits after "USB" in the first colon-separated part are required, since
			// parseInt of an empty string throws; "USB1:5:7" gives 1, then the two extra ints 5
			// and 7.
			final int devCounts = Integer.parseInt(array[0].replace("USB", ""));
			if(array.length == 1) {
				port = new UsbPort(context, devCounts);
			}
			else if(array.length == 2) {
				port = new UsbPort(context, devCounts, Integer.parseInt(array[1]));
			}
			else if(array.length == 3) {
				port = new UsbPort(context, devCounts, Integer.parseInt(array[1]), Integer.parseInt(array[2]));
			}
			else if(array.length == 4) {
				port = new UsbPort(context, devCounts, Integer.parseInt(array[1]), Integer.parseInt(array[2]), Integer.parseInt(array[3]));
			}
		}
		else {
			// Any other address is taken as a directory, as given, and output goes to
			// CydaLin.dat inside it.
			final String _strAddress = address.trim();
			Log.i("ZQLabel", String.format("Write to file:%s%sCydaLin.dat", _strAddress, File.separator));
			final File file = new File(_strAddress, "CydaLin.dat");
	        if(!file.exists()) {
	        	// If the file is missing and not writable, the directory is made world-writable
	        	// through a root shell; the path is quoted so spaces or quotes in it stay one
	        	// argument.
	        	if(!file.canWrite()) {
	        		final String cmd = "chmod 777 " + quoteShellArgument(_strAddress) + "\nexit\n";
	        		PrintImageUtils.runAsRoot(cmd);
	        	}
				try {
					file.createNewFile();
				} catch (final IOException e) {
					e.printStackTrace();
					Log.e("ZQLabel", "Param Error");
					// A failed createNewFile returns -5 before any port is assigned.
					return intRet;
				}
	        }
			port = new FilePort(_strAddress);
		}

		// Every branch that reaches here has assigned port, and the port's open result becomes the
		// return value.
		intRet = port.open();

		return intRet;
	}

	/**
	 * 将参数用单引号包裹，作为shell的单个参数
	 * @param arg
	 * @return
	 */
	private static String quoteShellArgument(final String arg) {
		// Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b becomes
		// 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * 读取数据
	 * @param buffer
	 * @param offset
	 * @param length
	 * @return
	 */
	private int readData(final byte[] buffer, final int offset, final int length) {

		int len = 0;
		// -1 signals no port; otherwise the port's read result is returned unchanged.
		if(port == null) {
			len = -1;
			Log.e("ZQLabel", "port is null");
		}
		else {
			len = port.read(buffer, offset, length);
		}
		return len;
	}


	/**
	 * 标签页面设置
	 * @param height
	 * @param width
	 */
	private void setupPage(final int height, final int width) {
		// The page header carries only the length; the width follows as a separate PAGE-WIDTH
		// line.
		final String command = String.format("! 0 200 200 %d 1\r\n", height);
		appendText(command);

	    appendText(String.format("PAGE-WIDTH %d\r\n", width));
	}

	/**
	 *	绘制直线
	 * @param PenWidth 线宽
	 * @param StartingX 起点xy坐标
	 * @param StartingY
	 * @param EndingX 终点xy坐标
	 * @param EndingY
	 */
	private void drawLine(final int PenWidth, final int StartingX, final int StartingY, final int EndingX, final int EndingY) {
		// Fields go out as start x, start y, end x, end y, then pen width last.
		final String linline = String.format("LINE %d %d %d %d %d\r\n", StartingX, StartingY, EndingX, EndingY, PenWidth);
	    appendText(linline);
	}

	/**
	 * 绘制矩形框
	 * @param LineWidth 线宽
	 * @param Left
	 * @param Top
	 * @param Width
	 * @param Height
	 */
	private void drawBox(final int LineWidth, final int Left, final int Top, final int Width, final int Height) {
		// Pen width is emitted last, after the four box coordinates.
		appendText(String.format("BOX %d %d %d %d %d\r\n", Left, Top, Width, Height, LineWidth));
	}

	/**
	 * 打印位图模式　
	 * @param Left
	 * @param Top
	 * @param bitmap
	 */
	private void drawBitmap(final int Left, final int Top, Bitmap bitmap)
	{
		int bmpWidth = bitmap.getWidth();
	    int bmpHeight = bitmap.getHeight();

	    // 宽度超过832点时按比例缩放
	    if (bmpWidth > 832 ) {
	    	// The height is scaled by the same ratio, so a 1000x500 bitmap becomes 832x416.
	    	bitmap = Bitmap.createScaledBitmap(bitmap, 832, bitmap.getHeight() * 832 / bitmap.getWidth(), true);
	    	bmpWidth = 832;
	    	bmpHeight = bitmap.getHeight();
	    }

	    // Rounds the row up to a multiple of 4 bytes: width 100 gives 131/8=16, 16/4*4=16 bytes
	    // (128 dots); width 832 gives 104 bytes.
	    final int byteWidth = (bmpWidth + 31) / 8 / 4 * 4;
	    final int height = bmpHeight;

		final int PalAlpha = 0xff;
		final int PalColor = 0x80;

		// One bit per dot, so the raster is height times byteWidth bytes, row by row.
		final int result = height * byteWidth * 8 / 8;
		final byte[] rows = new byte[result];
		final int[] j = new int[8];

		
		{
			for(int h=0; h<height; ++h) {
				for(int w=0; w*8<byteWidth*8; ++w) {
					for(int p=0; p<8; ++p) {	//每次取一个像素点
						final int ii = (w*8 + p);
						// Padding dots past the real width read as 0, whose alpha is 0, so they
						// stay white.
						final int pixcolor = (ii < bmpWidth ? bitmap.getPixel(ii, h) : 0);

						final int alpha = Color.alpha(pixcolor);
						final int r = Color.red(pixcolor);
						final int g = Color.green(pixcolor);
						final int b = Color.blue(pixcolor);
						
						// A dot prints black if it is exactly opaque black, or fully opaque with
						// red, green and blue all below 0x80; any transparency counts as white.
						if ( (pixcolor==0xff000000) || ((alpha==PalAlpha)&&(r<PalColor)&&(g<PalColor)&&(b<PalColor)) )
							j[p] = 1;
						else
							j[p] = 0;
					}

					// The leftmost dot goes in the high bit, so dots 0 and 7 dark give 128+1, the
					// byte 0x81.
					rows[byteWidth * h + w] = (byte)(j[0]*128 + j[1]*64 + j[2]*32 + j[3]*16 + j[4]*8 + j[5]*4 + j[6]*2 + j[7]);
				}
			}
		}

		// The CG header gives width in bytes, height in rows and the position, then the raw raster
		// follows directly and a CRLF closes it.
		final String command = String.format("CG %d %d %d %d ", byteWidth, height, Left, Top);
		appendText(command);
		appendBuffer(rows);

		appendText("\r\n");
	}

	/**
	 * 绘制文字
	 * @param xStartingX
	 * @param yStartingY
	 * @param TextContents
	 * @param FontID
	 * @param FountMUI
	 * @param Angle
	 * @param Bold
	 * @param xCWidth_Scale
	 * @param yCHeight_Scale
	 */
	private void drawText(final int xStartingX, final int yStartingY, final String TextContents,
						  final String FontID, final int FountMUI,
						  final int Angle, final int Bold, final int xCWidth_Scale, final int yCHeight_Scale) {
	  String rotation = "";	//文本旋转方向
	  String fontId = "";
	  // Angle 1 maps to 270, 2 to 180, 3 to 90; 0 and any other value give no suffix, so the verb
	  // stays plain TEXT.
	  switch (Angle) {
		  case 0: 	//0°
			  rotation = "";
			  fontId = FontID;
			  break;
		  case 1:	//逆时针旋转90°
			  rotation = "270";
			  fontId = FontID;
			  break;
		  case 2:	//顺时针旋转180°
			  rotation = "180";
			  fontId = FontID;
			  break;
		  case 3:	//顺时针旋转90°
			  rotation = "90";
			  fontId = FontID;
			  break;
		  default:
			  rotation = "";
			  fontId = FontID;
			  break;
	  }

	  if (yCHeight_Scale > 0 || xCWidth_Scale > 0) {
		  // The (byte) cast keeps only the low 8 bits of each spacing value; the bytes 28 '-' and
		  // 29 'B' carry character and line spacing.
		  final byte[] SpaceCmd = new byte[]{28, '-', (byte)xCWidth_Scale, 29, 'B', (byte)yCHeight_Scale};
		  appendBuffer(SpaceCmd);	//行间距和字间距设置
	  }

	  String cmd = "";
	  // For fonts 24, 55 and 32 the high nibble of FountMUI plus one sets the x magnification and
	  // the low nibble plus one the y: 0x12 gives "SETMAG 2 3".
	  if( ((FontID.equals("24")) || (FontID.equals("55")) || (FontID.equals("32"))) && (FountMUI > 0))
		  cmd += String.format("SETMAG %d %d\r\n", (FountMUI>>4)+1, (FountMUI & 0x0F)+1);

	  // Angle 1 with font "24", size 0 at (10, 20) emits "TEXT270 24 0 10 20 Hello" after the
	  // SETBOLD line.
	  cmd += String.format("SETBOLD %d\r\nTEXT%s %s %d %d %d %s\r\n", Bold, rotation, fontId, FountMUI, xStartingX, yStartingY, TextContents);

	  if (((FontID.equals("24")) || (FontID.equals("55")) || (FontID.equals("32"))) && (FountMUI > 0))
		  cmd += "SETMAG 0 0\r\n";

	  appendText(cmd);

	  // Spacing is reset to zero only when it was set above, so other text keeps default spacing.
	  if (yCHeight_Scale > 0 || xCWidth_Scale > 0) {
		  final byte[] DefaultSpaceCmd = new byte[]{28, '-', (byte)0, 29, 'B', (byte)0};
		  appendBuffer(DefaultSpaceCmd);	//　恢复间距的初始设置
	  }
	}

	/**
	 * 添加打印条码
	 * @param Left
	 * @param Top
	 * @param Code
	 * @param CodeType
	 * @param Rotate
	 * @param PinWidth
	 * @param Height
	 */
	private void drawBarcode(final int Left, final int Top, final String Code, final int CodeType,
							 final int Rotate, final int PinWidth, final int Height) {
		String angle = "BARCODE";
		  // Both the 0–3 index and the degree value are accepted; any other value keeps plain
		  // BARCODE.
		  switch (Rotate) {
		  	case 2:
		  	case 180:	//顺时针旋转180°
		  		angle = "BARCODE180";
			  	break;

		    case 1:		//逆时针旋转90
		    case 90:
			    angle = "BARCODE90";
			    break;

		   	case 3:		//顺时针旋转90°
		   	case 270:
			    angle = "VBARCODE";
			    break;
		  }
		  int cWidth = PinWidth;
		  String command = "";
		  String codetype = "";
		  // Small indexes and some symbology numbers (39, 93, 128) map to the same name; an
		  // unlisted type leaves the type field empty in the command.
		  switch (CodeType) {
		    case 0:
		    	codetype = "EAN13";
		      break;
		    case 1:
		    	codetype = "EAN8";
		      break;
		    case 2:
		    case 39:
		    	codetype = "39";
		      break;
		    case 3:
		    case 93:
		    	codetype = "93";
		      break;
		    case 4:
		    case 128:
		    	codetype = "128";
		      break;
		    case 5:
		        codetype = "CODABAR";
		    break;
		    case 6:
		    	codetype = "I2OF5";
		      break;
		    case 7:
		    	codetype = "UPCA";
		      break;
		    case 8:
		    	codetype = "UPCE";
		      break;
		    case 9:
		    	codetype = "EAN132";
		      break;
		    case 10:
		    	codetype = "EAN135";
		      break;
		    case 11:
		    	codetype = "EAN82";
		      break;
		    case 12:
		    	codetype = "EAN85";
		      break;
		    case 13:
		    	codetype = "UPCA2";
		      break;
		    case 14:
		    	codetype = "UPCA5";
		      break;
		    case 15:
		    	codetype = "UPCE2";
		      break;
		    case 16:
		    	codetype = "UPCE5";
		      break;
		    case 17:
		    	codetype = "POSTNET";
		      break;
		    case 18:
		    	codetype = "MSI";
		      break;
		    case 19:
			      // The QR module size is raised to at least 1, since 0 would be sent as is
			      // otherwise.
			      if(cWidth == 0) {
			    	  cWidth = 1;
			      }
			      codetype = "QR";
			      // The QR form puts position before size and the data on its own line closed by
			      // ENDQR, unlike the one-line linear form below.
			      command = String.format("%s %s %d %d M %d U %d\r\n%s\r\nENDQR\r\n", angle, codetype,
			    		  Left, Top, cWidth, Height, Code);
			      appendText(command);
			      return;
		  }
		  // Narrow width, ratio 0, height, then position and data: Code 128, width 2, height 50 at
		  // (10, 20) emits "BARCODE 128 2 0 50 10 20 data".
		  command = String.format("%s %s %d 0 %d %d %d %s\r\n", angle, codetype, cWidth, Height, Left, Top, Code);
		  appendText(command);
	}

	/**
	 * 打印条码文字
	 * @param str
	 * @param x
	 * @param y
	 */
	private void drawBarcodeText(final String str, final int x, final int y) {
		appendText(String.format("BARCODE-TEXT %s %d %d\r\n", str, x, y));
	}

	/**
	 * 添加打印水印文本
	 * @param Left
	 * @param Top
	 * @param Content
	 * @param FontID
	 * @param FountMUI
	 * @param Angle
	 * @param ColorFill
	 * @param BlackWhite
	 */
	private void drawWatermark(final int Left, final int Top, final String Content,
							   final String FontID, final int FountMUI, final int Angle,
							   final int ColorFill, final int BlackWhite) {
		String rotation = "";	//文本旋转方向
		String fontId = "";
		  // Uses the same angle-to-suffix mapping as drawText.
		  switch (Angle) {
		  	case 0: 	//0°
			    rotation = "";
			    fontId = FontID;
			    break;

		    case 1:		//逆时针旋转270
			    rotation = "270";
			    fontId = FontID;
			    break;

		    case 2:		//顺时针旋转180°
			    rotation = "180";
			    fontId = FontID;
			    break;

		   	case 3:		//顺时针旋转90°
			    rotation = "90";
			    fontId = FontID;
			    break;

		    default:
			    rotation = "";
			    fontId = FontID;
			    break;
		  }

		  String cmd = "";
		  int PatternValue = ColorFill;
		  int GrayValue = BlackWhite;
		  // The fill pattern is clamped into 100–107, so 90 is sent as 100 and 200 as 107.
		  if (PatternValue < 100) {
			  PatternValue = 100;
		  }
		  else if (PatternValue > 107) {
			  PatternValue = 107;
		  }
		  cmd += String.format("PATTERN %d\r\n", PatternValue);
//	  	  可以任意灰度 0 - 4
		  if (GrayValue < 0) {
			  GrayValue = 0;
		  }
		  else if (GrayValue > 4) {
			  GrayValue = 4;
		  }
		  cmd += String.format("GRAY %d\r\n", GrayValue);
		  
		  // Same magnification rule as drawText: the nibbles of FountMUI, each plus one.
		  if( ((FontID.equals("24")) || (FontID.equals("55")) || (FontID.equals("32"))) && (FountMUI > 0))
			  cmd += String.format("SETMAG %d %d\r\n", (FountMUI>>4)+1, (FountMUI & 0x0F)+1);

		  cmd += String.format("TEXT%s %s %d %d %d %s\r\n", rotation, fontId, FountMUI, Left, Top, Content);

		  if(((FontID.equals("24")) || (FontID.equals("55")) || (FontID.equals("32"))) && (FountMUI > 0)) {
			  cmd += "SETMAG 0 0\r\n";
		  }

		  // PATTERN 0 ends the watermark fill so text drawn after it prints normally.
		  cmd += String.format("PATTERN 0\r\n");
		  appendText(cmd);
	}


	/**
	 * 添加标签打印文本
	 * @param content
	 */
	private void addLabelCommand(final String content) {
		// The text is only encoded and appended; the caller supplies any CRLF line endings.
		appendText(content);
	}

	/**
	 * 添加标签指令到缓存
	 * @param buffer
	 */
	private void appendBuffer(final byte[] buffer) {
		// The first array is stored by reference rather than copied, so the buffer then shares the
		// caller's array.
		if(PageCmdBuffer == null) {
			PageCmdBuffer = buffer;
		}
		else {
			PageCmdBuffer = PrintImageUtils.concatBytes(PageCmdBuffer, buffer);
		}
	}

	/**
	 * 添加清屏指令
	 */
	private void clearPage() {
		appendText("CLS\r\n");
	}

	/**
	 * 字符串编码设置
	 * @param Characterset
	 * @return
	 */
	private int setCharset(final String Characterset) {
		// A name that cannot encode commands is refused, and the charset stays as it was.
		if (!PrinterCommand.setCharset(Characterset)) {
			return -5;
		}
	    return 0;
	}

	/**
	 * 获取打印机ID
	 * @return
	 */
	private String getDeviceId() {
		// An empty string is returned for no port, a failed write, or any reply that does not
		// start with 0x5F.
		String strDeviceId = "";
		if(port == null) {
			strDeviceId = "";
		}
		else {
	      byte[] bCommand = new byte[]{0x1D,0x49,0x44,};	//获取打印机的ID
	      final int lr = port.write(bCommand);
	      if(lr == bCommand.length) {
	    	  final byte[] buffer = new byte[6];
		      final int lpno = port.read(buffer, 6, 1000);
		      // A reply of exactly 5F 00 means no ID. Otherwise the bytes between the 0x5F and the
		      // last byte read become the ID, so 5F 'A' 'B' 'C' 00 with five bytes read gives
		      // "ABC".
		      if(lpno == 2 && buffer[0] == 0x5F && buffer[1] == 0x00) {
		        strDeviceId = "";
		      }
		      else if(buffer[0] == 0x5F) {
		        strDeviceId = "";
		        for(int i=1; i<lpno-1; ++i) {
		          strDeviceId += String.format("%c", buffer[i]);
		        }
		      }
		      else if(lpno > 0) {
		        strDeviceId = "";
		      }
		      else {
		    	  strDeviceId = "";
		      }
	      }
	      else {
	    	  strDeviceId = "";
	      }
		}
		return strDeviceId;
	}

	/**
	 * 获取Context
	 * @return
	 */
	private Context getContext() {
		Context context = null;
		try {
			// The application context is fetched by reflection, so connect needs no Context
			// argument.
			final Class<?> mClazz = Class.forName("android.app.ActivityThread");
			final Application application = (Application) mClazz.getMethod("currentApplication").invoke(null, (Object[])null);
			context = application.getBaseContext();
        } catch (final Exception e) {
            e.printStackTrace();
            try {
                // A second reflective lookup is tried; if both fail the context is null, which the
                // USB branch refuses and the Bluetooth ports receive as is.
                final Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
                final Application application = (Application) appGlobalsClass.getMethod("getInitialApplication").invoke(null, (Object[])null);
                context = application.getBaseContext();
            } catch (final Exception e1) {
                e1.printStackTrace();
                context = null;
            }
        }
		return context;
	}

	/**
	 * 停止打印
	 * @return
	 */
	private int stopPrinter() {
		// -1 is kept unless all command bytes are written; no reply is read.
		int ret = -1;
		if(port != null) {
			final byte[] bCommand = new byte[]{0x1D,(byte) 0x9A,};	//停止打印机的指令
		    final int lr = port.write(bCommand);
		    if(lr == bCommand.length) {
		    	ret = 0;
		    }
		}
		return ret;
	}

	/**
	 * 查询打印机状态
	 * @return
	 */
	private int getPrinterStatus() {
		int ret = 0;
		if(port == null) {
			ret = -1;
		}
		else {
	      final byte[] bCommand = new byte[]{0x1D,(byte) 0x99,};	//查询打印机状态的指令
	      final byte[] buffer = new byte[4];
	      // Pending input is discarded first so the 4-byte read gets this query's reply and not
	      // older bytes.
	      port.skipInput();

	      port.write(bCommand);
	      final int lnr = port.read(buffer, 4, 500);
	      if(lnr == 4) {
		      // A first byte of 0x13 skips the echo check and starts the result at 8; otherwise
		      // the reply must be 1D 99 xx FF or -2 is returned.
		      if ((buffer[0] == 0x13)) {
			      ret = 8;
		      }
		      else if(((buffer[0] & 0xFF) != 0x1D) || ((buffer[1] & 0xFF) != 0x99) || ((buffer[3] & 0xFF) != 0xFF)) {
		          ret = -2;
		          return ret;
		      }

	      // Status bits map to 0x01→2, 0x02→1, 0x04→4, 0x10→32 and are summed, so a status byte of
	      // 0x05 gives 6.
	      if ((buffer[2] & 0x01) == 0x01) {
		  	ret += 2;
	      }
	      if ((buffer[2] & 0x02) == 0x02) {
	  		ret += 1;
	  	  }
	      if ((buffer[2] & 0x04) == 0x04) {
	  		ret += 4;
	  	  }
	      if ((buffer[2] & 0x10) == 0x10) {
	    	ret += 32;
	      }

	      }
	      else {
	    	// Any reply shorter or longer than 4 bytes is reported as -1, the same as no port.
	    	ret = -1;
	      }
		}
		return ret;
	}

	/**
	 * 添加标签打印文本
	 * @param txt
	 */
	private void appendText(final String txt) {
		byte[] buffer;
		try {
			// Text is encoded with whatever charset PrinterCommand holds at call time, so a later
			// charset change does not re-encode commands already queued.
			buffer = txt.getBytes(PrinterCommand.getCharset());
			if(PageCmdBuffer == null) {
				PageCmdBuffer = buffer;
			}
			else {	//拷贝并重新分配内存
				PageCmdBuffer = PrintImageUtils.concatBytes(PageCmdBuffer, buffer);
			}

		} catch (final UnsupportedEncodingException e) {
			// On an unsupported encoding the text is dropped and the buffer is left unchanged.
			e.printStackTrace();
		}
	}
}
