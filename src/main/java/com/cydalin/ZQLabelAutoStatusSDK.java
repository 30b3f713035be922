/*
 * Builds label-printer jobs as a byte stream of text commands and raw control bytes, sends them
 * over a transport picked from the address string, and reports printer status through Android
 * broadcasts. prn_Connect opens the port, reads the device ID and status once, broadcasts that
 * status, and starts a background polling thread. The public prn_ drawing methods append to one
 * shared commandBuffer. prn_PagePrint appends the print trailer, writes the whole buffer and
 * empties it. The static status and flag fields are shared by every instance and by the polling
 * thread.
 */
package com.cydalin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydalin.common.PrintImageUtils;
import com.cydalin.common.PrinterCommand;
import com.cydalin.port.BluetoothPort;
import com.cydalin.port.BlePort;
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
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class ZQLabelAutoStatusSDK {
	/**
	 * Transport chosen by connect; it stays null until connect recognises an address, so the
	 * methods that do I/O return -1 or an empty string while it is null.
	 */
	private PrinterPort port = null;
	/**
	 * Job being built: null when empty, grown by appendCommand and appendBytes, and reset to null
	 * only after printPage writes it.
	 */
	private byte[] commandBuffer = null;
	
	/**
	 * Latest status bit sum: 2 no paper, 1 paused, 4 cover open, 32 print done, plus 8 when the
	 * connect-time reply begins with 0x13. Negative values are read errors. It is volatile because
	 * the polling thread writes it.
	 */
	static volatile int status = 0;
	/**
	 * Set once per successful prn_Connect and returned unchanged by prn_GetDeviceID.
	 */
	static String deviceId = "";
	/**
	 * pollStatus loops while this is false. prn_Connect clears it and prn_DisConnect sets it.
	 */
	static volatile boolean stopped = false;
	/**
	 * When true, prn_Connect still opens the port but skips the ID read, the status read, the
	 * broadcast and the polling thread.
	 */
	static volatile boolean paused = false;

	// 是否允许BLE模式连接(默认允许)
	private boolean bleEnabled = true;
	private Handler handler = null;
	/**
	 * Used only to send status broadcasts. Connecting uses the process application context
	 * instead.
	 */
	private Context context = null;
	
	public ZQLabelAutoStatusSDK(Context pContext){
		context = pContext;
	}

	/**
	 * Picks the transport by matching the upper-cased, trimmed address against each form in turn,
	 * then opens it. Returns -5 on a malformed parameter, otherwise whatever port.open() returns.
	 */
	private int connect(String pAddress){
		int result = -5;
		Context iTontext = this.getApplicationContext();

		String mAddress = pAddress.toUpperCase().trim();
		Log.i("ZQLabelAutoStatusSDK", "Connect:" + mAddress);
		if( Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{1,6}").matcher(mAddress).matches() ){  //以太网模式
			Log.i("ZQLabelAutoStatusSDK", "connect WIFI");
			
			int position = mAddress.indexOf(':', 0);
			if(position <= 0){
				Log.e("ZQLabelAutoStatusSDK", "Param Error");
				return result;
			}
			String ip = mAddress.substring(0, position);
			int portNum = Integer.parseInt(mAddress.substring(position + 1, mAddress.length()));
			port = new WifiPort(ip, portNum);
		}
		else if( Pattern.compile("[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}").matcher(mAddress).matches() ){  //蓝牙模式:先连接区分是蓝牙还是BLE
			port = new BluetoothPort(iTontext, mAddress);
			if(bleEnabled == false || !port.isBle()){
				Log.i("ZQLabelAutoStatusSDK", "connect Bluetooth");
			}
			else{
				port = null;
				port = new BlePort(iTontext, mAddress);
				Log.i("ZQLabelAutoStatusSDK", "connect BLE");
			}
		}
		else if( Pattern.compile("((TTYACM)|(TTYS)|(TTYUSB)|(S3C2410_SERIAL)|(LP))[0-9]:((2400)|(4800)|(9600)|(19200)|(38400)|(57600)|(115200))").matcher(mAddress).matches() ){ //串口模式
			Log.i("ZQLabelAutoStatusSDK", "connect Serial Port");
			
			String device = "";
			int baudrate;
			int position = mAddress.indexOf(':', 0);
			if(position <= 0){
				Log.e("ZQLabelAutoStatusSDK", "Param Error");
				return result;
			}
			device = mAddress.substring(0, position);
			// The address was upper-cased above, so device names are turned back to their
			// lowercase form, e.g. TTYS1 becomes ttyS1.
			device = device.replace("TTYACM", "ttyACM");
			device = device.replace("TTYS", "ttyS");
			device = device.replace("TTYUSB", "ttyUSB");
			device = device.replace("S3C2410_SERIAL", "s3c2410_serial");
			device = device.replace("LP", "lp");
			
			
			baudrate = Integer.parseInt(mAddress.substring(position + 1, mAddress.length()));
			port = new SerialPort(device, baudrate);
		}
		else if( mAddress.lastIndexOf("USB") == 0 ){
			Log.i("ZQLabelAutoStatusSDK", "connect USB");
			
			if( iTontext == null ){
				Log.e("ZQLabelAutoStatusSDK", "Context is null");
				return result;
			}
			Pattern p = Pattern.compile(":");
			String[] strs = p.split(mAddress);
			int devIndex = Integer.parseInt(strs[0].replace("USB", ""));
			if(strs.length == 1){
				port = new UsbPort(iTontext, devIndex);
			}
			else if(strs.length == 2){
				port = new UsbPort(iTontext, devIndex, Integer.parseInt(strs[1]));
			}
			else if(strs.length == 3){
				port = new UsbPort(iTontext, devIndex, Integer.parseInt(strs[1]), Integer.parseInt(strs[2]));
			}
			else if(strs.length == 4){
				port = new UsbPort(iTontext, devIndex, Integer.parseInt(strs[1]), Integer.parseInt(strs[2]), Integer.parseInt(strs[3]));
			}
		}
		else{
			// Anything else is treated as a directory. It uses the original-case path, since
			// upper-casing would change it, and the job is written to CydaLin.dat inside it.
			String iPathName = pAddress.trim();
			Log.i("ZQLabelAutoStatusSDK", String.format("Write to file:%s%sCydaLin.dat", iPathName, File.separator));
			File iFile = new File(iPathName, "CydaLin.dat");
		    if(iFile.exists() == false){
		    	if(iFile.canWrite() == false){
		    		// If the file is missing and cannot be written, the directory permissions are
		    		// widened through a root shell before the file is created.
		    		PrintImageUtils.runAsRoot("chmod 777 " + shellQuote(iPathName) + "\nexit\n");
		    	}
				try{
					iFile.createNewFile();
				}
				catch (IOException e) {
					e.printStackTrace();
					Log.e("ZQLabelAutoStatusSDK", "Param Error");
					return result;
				}
			}
			port = new FilePort(iPathName);
		}
		result = port.open();
		return result;
	}
	
	/**
	 * Wraps an argument in single quotes for the shell and turns each embedded quote into '\'' so
	 * it stays literal, e.g. a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String pArg){
		return "'" + pArg.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Reads 3-byte status frames with a 500 ms timeout until stopped is set. A frame is taken only
	 * if it starts with 0x02 and its third byte is the bitwise complement of the second. Short
	 * reads and bad frames are ignored.
	 */
	final void pollStatus(){
		byte[] buf = new byte[4];
		int rev = 0;
		int newStatus = 0;
		
		while( !stopped ){
			rev = port.read(buf, 3, 500);
			if( rev == 3
					&& (buf[0] & 0xFF) == 0x02
					&& (buf[1] & 0xFF) == ((~buf[2]) & 0xFF) ){
				// The status byte maps to the same sum as readPrinterStatus without the 8. For
				// example, 0x05 means no paper plus cover open, which gives 6.
				newStatus = 0;
				if((buf[1] & 0x01) == 0x01){
					newStatus += 2;      //无纸
				}
				if ((buf[1] & 0x02) == 0x02){
					newStatus += 1;      //打印暂停
				}	
				if((buf[1] & 0x04) == 0x04){
					newStatus += 4;      //开盖
				}
				if((buf[1] & 0x10) == 0x10){
					newStatus += 32;     //打印完成
				}
				status = newStatus;
				broadcastStatus();
			}
		}
	}
	
	/**
	 * Flushes pending input, sends 1D 99 and expects exactly 4 bytes within 500 ms. Returns -1 on
	 * no port or a short read and -2 on an unrecognised reply.
	 */
	private int readPrinterStatus(){
		int result = 0;
		if(port == null){
			return -1;
		}
		byte buf[] = new byte[4];
		port.skipInput();
		port.write(new byte[]{ 0x1D, (byte)0x99 });
		if( port.read(buf, 4, 500) !=  4){
			return -1;
		}
		// A reply starting with 0x13 adds 8 before the flag bits. For example, flag byte 0x11
		// gives 8 + 2 + 32 = 42.
		if(buf[0] == 0x13){
			result = 8;
			if((buf[2] & 0x01) == 0x01){
				result += 2;      //无纸
			}
			if ((buf[2] & 0x02) == 0x02){
				result += 1;      //打印暂停
			}	
			if((buf[2] & 0x04) == 0x04){
				result += 4;      //开盖
			}
			if((buf[2] & 0x10) == 0x10){
				result += 32;     //打印完成
			}
		}
		else if( (buf[0] & 0xFF) == 0x1D && (buf[1] & 0xFF) == 0x99 && (buf[3] & 0xFF) == 0xFF ){
			if((buf[2] & 0x01) == 0x01){
				result += 2;      //无纸
			}
			if ((buf[2] & 0x02) == 0x02){
				result += 1;      //打印暂停
			}	
			if((buf[2] & 0x04) == 0x04){
				result += 4;      //开盖
			}
			if((buf[2] & 0x10) == 0x10){
				result += 32;     //打印完成
			}
		}
		else{
			result = -2;
		}
		return result;
	}	
	
	private void broadcastStatus(){
		// setAction replaces the action passed to the constructor, so receivers must filter on the
		// PRINTER_STATUS action. The value travels in the Status extra.
		Intent mIntent = new Intent("LabelJSONSDK");
		mIntent.setAction("com.cydalin.LabelJSONSDK.PRINTER_STATUS");
		mIntent.putExtra("Status", status);
		if(context != null){
			context.sendBroadcast(mIntent);
		}
		else{
			Log.e("ZQLabelAutoStatusSDK", "context is null:"+status);
		}
	}
	
	private void setupPage(int pPageHeight, int pPageWidth){
		// Page header with the label height, followed by the width setting. Call it before drawing
		// so these lines come first in the buffer.
		this.appendCommand(String.format("! 0 200 200 %d 1\r\n", pPageHeight));
		this.appendCommand(String.format("PAGE-WIDTH %d\r\n", pPageWidth));
	}
	
	private void clearPage(){
		this.appendCommand("CLS\r\n");
	}
	
	private void drawLine(int pLineWidth, int pStartX, int pStartY, int pEndX, int pEndY){
		this.appendCommand(String.format("LINE %d %d %d %d %d\r\n", pStartX, pStartY, pEndX, pEndY, pLineWidth));
	}
	
	private void drawBox(int pLineWidth, int pStartX, int pStartY, int pEndX, int pEndY){
		this.appendCommand(String.format("BOX %d %d %d %d %d\r\n", pStartX, pStartY, pEndX, pEndY, pLineWidth));
	}
	
	/**
	 * Converts the bitmap to 1-bit rows and appends a CG command followed by the raw bytes. Images
	 * wider than 832 dots are scaled down with their aspect ratio kept, e.g. 1000x500 becomes
	 * 832x416.
	 */
	private void drawBitmap(int pStartX, int pStartY, Bitmap pBitmap){
		int maxWidth = 832;  //最大打印宽度
		
		int pxLen = pBitmap.getWidth();
		int pyLen = pBitmap.getHeight();
		if( pxLen > maxWidth ){
			pxLen = maxWidth;
			pyLen = maxWidth * pBitmap.getHeight() / pBitmap.getWidth();
			pBitmap = Bitmap.createScaledBitmap(pBitmap, pxLen, pyLen, true);
		}
		
		// 每行位数按32位对齐
		int bitsLen = ( pxLen + 31 ) / 8 / 4 * 4 * 8;
		// Rows are padded to a multiple of 32 bits by integer division. For example, 100 pixels
		// gives 131/8 = 16, then /4*4 = 16 bytes, which is 128 bits. 832 gives exactly 104 bytes.
		int bytesLen = bitsLen * pyLen / 8;

		int[] iBitsBuff = new int[8];
		byte[] iByteBuff = new byte[bytesLen];
		
		for(int y=0; y<pyLen; y++){
			for(int x=0; x<(bitsLen / 8); x++){
				for(int i=0; i<8; i++){
					// Padding columns past the image width read as colour 0, which is transparent,
					// so they print white.
					int iColor = (x * 8 + i < pxLen) ? pBitmap.getPixel(x * 8 + i, y) : 0;
					int alpha = Color.alpha(iColor);
					int red = Color.red(iColor);
					int green = Color.green(iColor);
					int blue = Color.blue(iColor);
					// A pixel prints black only if it is opaque and every channel is below 128.
					// Any transparency prints white.
					if( iColor == 0xFF000000 || (alpha == 0xFF && red < 128 && green < 128 && blue < 128)){
						iBitsBuff[i] = 1;
					}
					else{
						iBitsBuff[i] = 0;
					}
				}
				// Packs eight pixels with the leftmost in the high bit, and stores them at row
				// offset y times the padded byte width.
				iByteBuff[y * bitsLen / 8 + x] = (byte)((iBitsBuff[0] << 7) + (iBitsBuff[1] << 6) + (iBitsBuff[2] << 5) + (iBitsBuff[3] << 4) + (iBitsBuff[4] << 3) + (iBitsBuff[5] << 2) + (iBitsBuff[6] << 1) + iBitsBuff[7]);
			}
		}
		// The CG header gives the width in bytes, not pixels, followed by the height and position.
		// The bitmap bytes come next, then CRLF.
		this.appendCommand(String.format("CG %d %d %d %d ", bitsLen / 8, pyLen, pStartX, pStartY));
		this.appendBytes(iByteBuff);
		this.appendCommand("\r\n");
	}
	
	private void drawBarcode(int pStartX, int pStartY, String pContent, int pBarcodeType, int pRotation, int pNarrowWidth, int pBarcodeHeight){
		String iBarType = "BARCODE";
		// Rotation is accepted either as an index 1–3 or as degrees 90/180/270. Any other value
		// keeps the horizontal BARCODE command.
		if(pRotation == 1 || pRotation == 90){
			iBarType = "BARCODE90";
		}
		else if(pRotation == 2 || pRotation == 180){
			iBarType = "BARCODE180";
		}
		else if(pRotation == 3 || pRotation == 270){
			iBarType = "VBARCODE";
		}
		
		String iBarcodeTypes = "";
		// Type 19 emits a multi-line QR block with the content between the header and ENDQR. A
		// module width of 0 is raised to 1.
		if( pBarcodeType == 19 ){  //二维码(QR)
			if( pNarrowWidth == 0 ){
				pNarrowWidth = 1;
			}
			this.appendCommand(String.format("%s QR %d %d M %d U %d\r\n%s\r\nENDQR\r\n", iBarType, pStartX, pStartY, pNarrowWidth, pBarcodeHeight, pContent));
		}
		else{  //其他条形码
			// Several types have two accepted codes, e.g. 4 and 128 both give "128". An unlisted
			// code leaves the symbology name empty in the command.
			switch(pBarcodeType){
				case 0:
					iBarcodeTypes = "EAN13"; break;
				case 1:
					iBarcodeTypes = "EAN8"; break;
				case 2:
				case 39:
					iBarcodeTypes = "39"; break;
				case 5:
					iBarcodeTypes = "CODABAR"; break;
				case 6:
					iBarcodeTypes = "I2OF5"; break;
				case 7:
					iBarcodeTypes = "UPCA"; break;
				case 8:
					iBarcodeTypes = "UPCE"; break;
				case 3:
				case 93:
					iBarcodeTypes = "93"; break;
				case 4:
				case 128:
					iBarcodeTypes = "128"; break;
				case 17:
					iBarcodeTypes = "POSTNET"; break;
				case 13:
					iBarcodeTypes = "UPCA2"; break;
				case 15:
					iBarcodeTypes = "UPCE2"; break;
				case 14:
					iBarcodeTypes = "UPCA5"; break;
				case 16:
					iBarcodeTypes = "UPCE5"; break;
				case 9:
					iBarcodeTypes = "EAN132"; break;
				case 10:
					iBarcodeTypes = "EAN135"; break;
				case 11:
					iBarcodeTypes = "EAN82"; break;
				case 12:
					iBarcodeTypes = "EAN85"; break;
				case 18:
					iBarcodeTypes = "MSI"; break;
				default:
					break;
			}
			this.appendCommand(String.format("%s %s %d 0 %d %d %d %s\r\n", iBarType, iBarcodeTypes, pNarrowWidth, pBarcodeHeight, pStartX, pStartY, pContent));
		}
	}
	
	private void drawText(int pStartX, int pStartY, String pText, String pFont, int pHorizontal, int pVertical, int pIsBold, int pUnderline, int pReverse){
		String iRote = "";
	
		// Text rotation codes map to suffixes: 1 to 270, 2 to 180 and 3 to 90. The values 0 and
		// any unknown code add none.
		switch(pVertical) {
		    case 0:
		    	iRote = "";
		    	break;
		    case 1:
		    	iRote = "270";
		    	break;
		    case 2:
		    	iRote = "180";
		    	break;
		    case 3:
		    	iRote = "90";
		    	break;
		    default:
		    	break;
		}
		
		if(pUnderline > 0 || pReverse > 0){
			// Underline and reverse are sent as raw control bytes before the text and reset to 0
			// after it, so they apply only to this text.
			this.appendBytes(new byte[]{0x1C, 0x2D, (byte)pUnderline, 0x1D, 0x42, (byte)pReverse});
		}
		 
		String iMag = "";
		// For the three scalable fonts, the high nibble of pHorizontal plus 1 is the width factor
		// and the low nibble plus 1 is the height factor. For example, 0x21 gives SETMAG 3 2. A
		// matching SETMAG 0 0 follows the text so later text is not enlarged.
		if( (pFont.equals("24") || pFont.equals("55") || pFont.equals("32")) && pHorizontal > 0 ){
			 iMag = String.format("SETMAG %d %d\r\n", (pHorizontal >> 4) + 1, (pHorizontal & 0xF) + 1);
		}
		
		String iText = String.format("SETBOLD %d\r\nTEXT%s %s %d %d %d %s\r\n", pIsBold, iRote, pFont, pHorizontal, pStartX, pStartY, pText);
		
		iText = iMag + iText;
		
		if( (pFont.equals("24") || pFont.equals("55") || pFont.equals("32")) && pHorizontal > 0 ){
			iText += "SETMAG 0 0\r\n";
		}
		this.addLabelCommand(iText);
		
		if(pUnderline > 0 || pReverse > 0){
			this.appendBytes(new byte[]{0x1C, 0x2D, 0x00, 0x1D, 0x42, 0x00});
		}
	}
	
	/**
	 * Emits text inside a fill pattern and gray level, then restores PATTERN 0. The pattern is
	 * clamped to 100–107 and the density to 0–4.
	 */
	private void drawWatermark(int pStartX, int pStartY, String pText, String pFont, int pHorizontal, int pVertical, int pWatermarkType, int pDensity)
	{
		String iRote  = "";
		
		switch(pVertical) {
		    case 0:
		    	iRote = "";    //正转
		    	break;
		    case 1:
		    	iRote = "270"; //反转
		    	break;
		    case 2:
		    	iRote = "180"; //水平180翻转
		    	break;
		    case 3:
		    	iRote = "90";  //反转
		    	break;
		    default:
		    	break;
		}
		
        if( pWatermarkType < 100) {      
	        pWatermarkType = 100;
	    }
	    else {
	        if(pWatermarkType > 107) {
	            pWatermarkType = 107;
	        }
	    }

        
        String iContent = "";
	    iContent += String.format("PATTERN %d\r\n", pWatermarkType);
	    // 加灰
	    if( pDensity < 0 ) {
	    	pDensity = 0;
	    }
	    else {        
	        if( pDensity > 4 ) {
	        	pDensity = 4;
	        }
	    }
	    iContent += String.format("GRAY %d\r\n", pDensity);
   	
	    // 设置放大倍数
		if( ( pFont.equals("24") || pFont.equals("55") || pFont.equals("32") ) && pHorizontal > 0 ){
			  iContent += String.format("SETMAG %d %d\r\n", (pHorizontal >> 4) + 1, (pHorizontal & 0xF) + 1);
		}
		
		iContent += String.format("TEXT%s %s %d %d %d %s\r\n", iRote, pFont, pHorizontal, pStartX, pStartY, pText);
		
		
		if( ( pFont.equals("24") || pFont.equals("55") || pFont.equals("32") ) && pHorizontal > 0 ){
			iContent += "SETMAG 0 0\r\n";
		}
		
	    iContent += String.format("PATTERN 0\r\n");
	    
	    this.appendCommand(iContent);
	}
	
	private void drawBarcodeText(String pContent, int pStartX, int pStartY){
		this.appendCommand(String.format("BARCODE-TEXT %s %d %d\r\n", pContent, pStartX, pStartY));
	}
	
	private void addLabelCommand(String pLabelCommand){
		appendCommand(pLabelCommand);
	}
	
	/**
	 * Always returns 0, even when there is no port or close fails.
	 */
	private int closePort(){
		if(port != null){
			port.close();
		}
		return 0;
	}
	
	/**
	 * Encodes with the current printer charset. If the charset is unsupported, the command is
	 * silently dropped and the buffer is left unchanged.
	 */
	private void appendCommand(String pCommand){
		byte[] iBuffer;
		try {
			iBuffer = pCommand.getBytes(PrinterCommand.getCharset());
			if(commandBuffer == null){
				commandBuffer = iBuffer;
			}
			else{
				commandBuffer = PrintImageUtils.concatBytes(commandBuffer, iBuffer);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void appendBytes(byte[] pBuffer){
		if(commandBuffer == null){
			// An empty buffer takes the caller's array itself, so that array should not be changed
			// afterwards.
			commandBuffer = pBuffer;
		}
		else{
			commandBuffer = PrintImageUtils.concatBytes(commandBuffer, pBuffer);
		}
	}
	
	private int setCharacterSet(String pEncoding){
		// A name that cannot encode commands is refused, and the charset stays as it was.
		if (!PrinterCommand.setCharset(pEncoding)) {
			return -5;
		}
		return 0;
	}
	
	/**
	 * Appends gap sensing, FORM and PRINT, or PRINT90 when pIsRotate is 1, and writes the whole
	 * buffer. Returns -1 with the buffer kept when there is no port, and -2 on a short write.
	 */
	private int printPage(int pIsRotate){
		int result = 0;
		if(port == null){
			return -1;
		}
		
		if(pIsRotate == 1){
			addLabelCommand("GAP-SENSE\r\nFORM\r\nPRINT90\r\n");
		}
		else{
			addLabelCommand("GAP-SENSE\r\nFORM\r\nPRINT\r\n");
		}
		
		File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(sdCardDir.getAbsolutePath(), "label.dat");
		// A copy of the job is written to Downloads/label.dat only when that file already exists.
		// Failures there are logged and do not stop printing.
		if (file.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(sdCardDir.getAbsolutePath() + File.separator + "label.dat");
				fos.write(commandBuffer);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		int iLen = commandBuffer.length;

		if(port.write(commandBuffer) != iLen){
			result = -2;
		}
		// The buffer is emptied even after a short write, so a failed page must be rebuilt before
		// retrying.
		commandBuffer = null;
		return result;
	}
	
	/**
	 * 停止打印
	 * @return 成功停止返回0,port为null或者没有成功停止返回-1
	 */
	private int stopPrinter(){
		int result = -1;
		if( port == null ){
			return -1;
		}
		else {
			// Returns 0 only if both bytes of the stop command were written. There is no reply to
			// check.
			byte[] iPrintContent = new byte[]{0x1D, (byte)0x9A};
			int writeCount = port.write(iPrintContent);
			if(writeCount == iPrintContent.length){
				result = 0;
			}
		}
		return result;
	}
	
	/**
	 * 读取打印机设备ID号
	 * @return 正确返回设备号,port为null或者返回的数据不对返回空字符串
	 */
	private String readDeviceId(){
		String idString = "";
		if(port == null){
			return "";
		}
		byte[] commandCode = new byte[]{0x1D, 0x49, 0x44};
		int iResult = port.write(commandCode);
		if(iResult == commandCode.length){
			byte[] buf = new byte[6];
			// Waits up to 1000 ms for as many as 6 bytes after sending 1D 49 44.
			int revLen = port.read(buf, 6, 1000);
			
			if(revLen == 2 && buf[0] == 0x5F && buf[1] == 0x00 ){
				return "";
			}
			
			// A reply starting with 0x5F carries the ID between its first and last bytes. For
			// example, 5F 41 42 43 00 gives revLen 5 and "ABC". Any other reply yields an empty
			// string.
			if(buf[0] == 0x5F){
				for (int i=1; i<revLen-1; i++ ){
					idString +=  String.format("%c", buf[i]);
				}
			}
			else{
				if(revLen > 0){
					idString = "";
				}
				else{
					idString = "";
				}
			}
			return idString;
		}
		else{
			return "";
		}
	}

	
	/**
	 * Gets the running Application through ActivityThread.currentApplication by reflection and
	 * falls back to AppGlobals.getInitialApplication. Returns its base context, or null if both
	 * fail.
	 */
	private Context getApplicationContext() {
		Context tContext = null;
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentApplication = activityThread.getMethod("currentApplication");
			Application app = (Application) currentApplication.invoke(null, (Object[])null);
			tContext = app.getBaseContext();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Class<?> activityThread = Class.forName("android.app.AppGlobals");
				Method currentApplication = activityThread.getMethod("getInitialApplication");
				Application app = (Application) currentApplication.invoke(null, (Object[])null);
				tContext = app.getBaseContext();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return tContext;
	}
	
	
	
	// 打开或关闭BLE连接模式(默认打开)
	public void EnableBLE(boolean enabled) {
		// 若连接已经建立则不再管用
		this.bleEnabled = enabled;
	}
	
	//返回SDK版本号
	public String SDK_Version() {
		return "1.1";
	}
	
	//设置打印指令编码方式
	public int SetCharacterSet(String iType) {
		// Returns -5 when the name is refused and 0 otherwise.
		return this.setCharacterSet(iType);
	}

	// The same box as ZQLabelSDK's: Left to Width across, Top to Height down.
	public void my_DrawInverseLine(int pLeft, int pTop, int pWidth, int pHeight) {
		this.addLabelCommand(String.format("INVERSE-LINE %d %d %d %d %d\r\n", pLeft, pTop, pWidth, pTop, pHeight - pTop));
	}	
	
	//添加打印指令到缓冲区，加快打印速度
	public void prn_AddLabelCommand(String iContent) {
		this.addLabelCommand(iContent);
	} 

	//连接打印机
	public int prn_Connect(String iAddress) {
		// The ID and status reads happen before the polling thread starts. The status is broadcast
		// once right away, and later changes are broadcast by the polling loop.
		int iResult = this.connect(iAddress);
		if(iResult == 0 && paused == false){
			stopped = false;
			deviceId = this.readDeviceId();
			this.status = this.readPrinterStatus();
			this.broadcastStatus();
			handler = new Handler(Looper.getMainLooper());
			new Thread(new StatusPollingTask(this)).start();  //启动监听状态的线程
		}
		return iResult;
	}
	
	//断开打印机连接
	public int prn_DisConnect() {
		// Setting stopped first ends the polling loop after its current read times out. The port
		// is closed after that.
		stopped = true;
		return this.closePort();
	}
	
		
	//打印条码
	public void prn_DrawBarcode(int pStartX, int pStartY, String pContent, int pBarcodeType, int pRotation, int pNarrowWidth, int pBarcodeHeight) {
		this.drawBarcode(pStartX, pStartY, pContent, pBarcodeType, pRotation, pNarrowWidth, pBarcodeHeight);
	}

	//打印条码内容
	public void prn_DrawBarcodeText(String pContent, int pStartX, int pStartY) {
		this.drawBarcodeText(pContent, pStartX, pStartY);
	}

	public void prn_DrawBox(int pLineWidth, int pStartX, int pStartY, int pEndX,  int pEndY){
		this.drawBox(pLineWidth, pStartX, pStartY, pEndX, pEndY);
	}
	
	public void prn_DrawInverseLine(int pLeft, int pTop, int pWidth, int pHeight) {
		my_DrawInverseLine(pLeft, pTop, pWidth, pHeight);
	}
	
	public void prn_DrawLine(int pLineWidth, int pStartX, int pStartY, int pEndX, int pEndY) {
		drawLine(pLineWidth, pStartX, pStartY, pEndX, pEndY);
	}
	
	public void prn_DrawText(int pStartX, int pStartY, String pText, String pFont, int pHorizontal,  int pVertical, int pIsBold, int pUnderline, int pReverse) {
		this.drawText(pStartX, pStartY, pText, pFont, pHorizontal, pVertical, pIsBold, pUnderline, pReverse);
	}

	//打印水印字
	public void prn_DrawWatermark(int pStartX, int pStartY, String pText, String pFont, int pHorizontal, int pVertical, int pWatermarkType, int pDensity) {
		this.drawWatermark(pStartX, pStartY, pText, pFont, pHorizontal, pVertical, pWatermarkType, pDensity);
	}
	
	/**
	 * 读取打印机的设备号
	 * @return 返回连接时读取的设备号
	 */	
	public String prn_GetDeviceID() {
		return deviceId;
	}

	public void prn_PageClear() {
		this.clearPage();
	}
	
	/**
	 * The buffered commands are sent and then discarded. Drawing calls before this build the next
	 * page.
	 */
	public int prn_PagePrint(int isRotate) {
		return this.printPage(isRotate);
	}
	
	public void prn_PageSetup(int pPageHeight, int pPageWidth) {
		this.setupPage(pPageHeight, pPageWidth);
	}
	
	// 打印点阵图片(位图)
	public void prn_PrintBitmap(int pStartX, int pStartY, Bitmap pBitmap) {
		this.drawBitmap(pStartX, pStartY, pBitmap);
	}
	public int prn_PrinterStop(){
		return this.stopPrinter();
	}
}
