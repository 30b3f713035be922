package com.cydalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.WriterException;
import com.cydalin.common.PrintImageUtils;
import com.cydalin.port.BlePort;
import com.cydalin.port.BluetoothPort;
import com.cydalin.port.SerialPort;
import com.cydalin.port.FilePort;
import com.cydalin.port.PrinterPort;
import com.cydalin.port.UsbPort;
import com.cydalin.port.WifiPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/********************************************************************************/
/**
 * Bar Printer Function Class
 *
 *
 */
public class ZQBarcodeSDK {

	public static int UNIT_INCH = 0;
	public static int UNIT_MM = 1;
	public static int UNIT_DOT = 2;

	public static int MODE_OVERWRITE = 0;
	public static int MODE_OR = 1;
	public static int MODE_XOR = 2;


	/** printer port handle **/
	private PrinterPort connection = null;

	/** data buffer **/
	private byte[] pendingData = null;

	/** default character set **/
	private String charset = "GB2312";
	
	/** enabled Bluetooth LE **/
	private boolean bleEnabled = true;

	/** send data one by one. just for USB printers**/
	private boolean sendOneByOne = false;

	/*****************************************************************
	 *              Function begin
	 *****************************************************************/

	/**
	 * set label size(SIZE)<br>
	 * <br>
	 *
	 * unit error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 * {@value #UNIT_DOT}: dot<br>
	 *
	 * @param x: Horizontal direction character value<br>
	 * @param y: Vertical direction character value<br>
	 * @param unit: unit: dot,mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	private int setSize(double x, double y, int unit) {
		int result = 0;
		if (unit == UNIT_INCH) {
			// Inch values carry no unit suffix. Only mm and dot add one.
			appendCommand(String.format("SIZE %.2f,%.2f\r\n", x, y));
		} else if (unit == UNIT_MM) {
			appendCommand(String.format("SIZE %.2f mm,%.2f mm\r\n", x, y));
		} else if (unit == UNIT_DOT) {
			// Dot sizes are truncated to whole numbers, so 40.9 becomes 40. Inch and mm sizes keep
			// two decimals.
			appendCommand(String.format("SIZE %d dot,%d dot\r\n", (int)x, (int)y));
		}else{
			Log.e("LabelBarcode", "SetSize: Unit error");
			result = -5;
		}
		return result;
	}

	/**
	 * set First tear off or peel off position(OFFSET)<br>
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 *
	 * @param offset: First tear off or peel off position offset<br>
	 * @param unit: unit: mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	private int setOffset(double offset, int unit) {
		int result = 0;
		if (unit == UNIT_INCH) {
			appendCommand(String.format("OFFSET %.2f\r\n", offset));
		} else if (unit == UNIT_MM) {
			appendCommand(String.format("OFFSET %.2f mm\r\n", offset));
		}else{
			Log.e("LabelBarcode", "SetOffset: Unit error");
			result = -5;
		}
		return result;
	}

	/**
	 * set Two-dimensional matrix shift,after set shift value,every command shift matrix automatically (SHIFT)<br>
	 * <br>
	 * @param offset: Two-dimensional matrix shift<br>
	 * @return <br>0: success<br>
	 */
	private int setShift(int offset) {
		appendCommand(String.format("SHIFT %d\r\n", offset));
		return 0;
	}

	/**
	 * set image displays direction and mirror image (DIRECTION)<br>
	 * <br>
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * parameter sample:<br>
	 * 0,0         1,0<br>
	 * O->-------->O<br>
	 * |           |<br>
	 * |           |<br>
	 * O<----------O<br>
	 * 0,1         1,1<br>
	 *
	 * @param direction: displays direction<br>
	 * @param symmetry: mirror image<br>
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	private int setDirection(int direction, int symmetry) {
		int result = 0;
		// Both values must be 0 or 1. Anything else appends nothing and returns -5.
		if( direction >= 0 && direction <=1 &&
			symmetry  >= 0 && symmetry  <=1){
			appendCommand(String.format("DIRECTION %d,%d\r\n", direction, symmetry));
		}else{
			Log.e("LabelBarcode", "SetDirection parameter error");
			result = -5;
		}
		return result;
	}


	/**
	 * draw a solid line or bar(BAR)<br>
	 * <br>
	 *
	 * @param x: start character&nbsp;&nbsp;horizontal value<br>
	 * @param y: start character&nbsp;vertical value<br>
	 * @param x_end: end character&nbsp;&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param y_end: end character&nbsp;&nbsp;&nbsp;vertical value<br>
	 * @return <br>0: success<br>
	 */
	private int drawBar(int x, int y, int x_end, int y_end) {
		appendCommand(String.format("BAR %d,%d,%d,%d\r\n", x, y, x_end, y_end));
		return 0;
	}

	/**
	 * draw a box(BOX)<br>
	 * <br>
	 *
	 * @param x: start character&nbsp;&nbsp;horizontal value<br>
	 * @param y: start character&nbsp;vertical value<br>
	 * @param x_end: end character&nbsp;&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param y_end: end character&nbsp;&nbsp;&nbsp;vertical value<br>
	 * @param thickness: box line width<br>
	 * @return <br>0: success<br>
	 */
	private int drawBox(int x, int y, int x_end, int y_end, int thickness) {
		appendCommand(String.format("BOX %d,%d,%d,%d,%d\r\n", x, y, x_end, y_end, thickness));
		return 0;
	}

	/**
	 * draw bitmap(BITMAP)<br>
	 * <br>
	 *
	 * parameter sample:<br>
	 * MODE_OVERWRITE {@value #MODE_OVERWRITE}<br>
	 * MODE_OR {@value #MODE_OR}<br>
	 * MODE_XOR {@value #MODE_XOR}<br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param width: bitmap width<br>
	 * @param high: bitmap height<br>
	 * @param mode: bitmap displays mode<br>
	 * @param data: bitmap data<br>
	 * @return <br>0: success<br>
	 */
	private int drawBitmap(int x, int y, int width, int high, int mode, byte data[]) {

		// The width goes out as bytes per row (width/8), so callers must pass a width that is
		// already a multiple of 8. For example, 56 dots becomes 7 bytes. The header ends with a
		// comma because the raw raster follows directly.
		appendCommand(String.format("BITMAP %d,%d,%d,%d,%d,", x, y, width/8, high, mode));
		// Raster bytes go in through appendBuffer rather than appendCommand, so they are never
		// re-encoded with the character set.
		appendBuffer(data);
		// The line ending comes only after the raw data, which closes the BITMAP command.
		appendCommand("\r\n");
		return 0;
	}

	/**
	 * draw a QR code as bitmap<br>
	 * <br>
	 * The generated image is also saved to Downloads/barcode.jpg when that file already exists.<br>
	 * <br>
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size_h: QR image width<br>
	 * @param size_v: QR image height<br>
	 * @param code: QR code content<br>
	 * @param image: logo laid over the QR code, may be null<br>
	 * @return<br>
	 * 0: success<br>
	 * -5: QR code generation failed<br>
	 */
	private int drawQRCode(int x, int y, int size_h, int size_v, String code, Bitmap image){
		Bitmap bmp = null;
		try {
			bmp = PrintImageUtils.createQrCode(code, size_h, size_v);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// A null bitmap means generation failed, so nothing is appended and -5 is returned.
		if(bmp != null){
			if(image != null){
				bmp = PrintImageUtils.overlayBitmap(bmp, image);
			}

			// The QR image is written to Downloads/barcode.jpg only when that file already exists.
			// A failed write is logged, and the QR code is still drawn.
			File pictureDir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File pictureFile = new File(pictureDir.getAbsolutePath(), "barcode.jpg");

			if(pictureFile.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The QR code is drawn with mode 0, which is MODE_OVERWRITE.
			return bar_Bitmap(x, y, 0, bmp);
		}else{
			return -5;
		}
	}

	/**
	 * print pcx picture(PCX)<br>
	 * <br>
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param filePath: the path of pcx file<br>
	 * @return<br>
	 * 0: success<br>
	 */
	private int putPcx(int x, int y, String filePath) {
		appendCommand(String.format("PUTPCX %d,%d,\"%s\"\r\n", x, y, filePath));
		return 0;
	}


	/**
	 * draw a barcode(BARCODE)<br>
	 * <br>
	 * @return<br>
	 * 0: success<br>
	 */
	private int drawBarcode(int x, int y, String code, int type, int height, int readable, int rotation, int narrow, String content) {
		appendCommand(String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,\"%s\"\r\n",
					x, y, code, type, height, readable, rotation, narrow, content));
		return 0;
	}

	/**
	 * set a font and print text(TEXT)<br>
	 * <br>
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size: font name<br>
	 * @param rotate: rotating clockwise<br>
	 * @param x_mul: horizontal factor 1~10<br>
	 * @param y_mul: vertical factor 1~10<br>
	 * @param content: print content<br>
	 * @return<br>
	 * 0: success<br>
	 */
	private int drawText(int x, int y, String size, int rotate, int x_mul, int y_mul, String content) {
		// Each double quote in the content becomes the \["] escape. Otherwise it would end the
		// quoted TEXT field early, and the rest of the content would be read as command
		// parameters.
		content = content.replace("\"", "\\[\"]");
		appendCommand(String.format("TEXT %d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n", x, y, size, rotate, x_mul, y_mul, content));
		return 0;
	}

	/**
	 * set the character set used to encode commands<br>
	 * <br>
	 * @param charSet: character set name<br>
	 * @return<br>
	 * 0: success<br>
	 * -5: the runtime cannot encode with this character set; the current one stays<br>
	 */
	private int setCharacterSet(String charSet) {
		// The new charset only affects commands encoded after this call, so set it before building
		// a label.
		try {
			"".getBytes(charSet);
		} catch (UnsupportedEncodingException e) {
			return -5;
		}
		charset = charSet;
		return 0;
	}


	/**
	 * connect printer(OPEN)<br>
	 * <br>
	 * BLE printer MAC address example:<br>
	 * ff:ff:ff:ff:ff:ff<br>
	 * or<br>
	 * FF:FF:FF:FF:FF:FF<br>
	 * <br>
	 * Bluetooth printer MAC address example:<br>
	 * ff:ff:ff:ff:ff:ff<br>
	 * or<br>
	 * FF:FF:FF:FF:FF:FF<br>
	 * <br>
	 * Serial printer example:<br>
	 * TTYS0:9600<br>
	 * TTYUSB0:9600<br>
	 * <br>
	 * USB printer example:<br>
	 * USB0<br>
	 * <br>
	 * network printer example:<br>
	 * 127.0.0.1:9100<br>
	 * <br>
	 * parallel port printer example:<br>
	 * LP0:9600<br>
	 * <br>
	 * any other address is taken as a directory to write data to<br>
	 * <br>
	 *
	 * @param address: printer address
	 * @param activity: context
	 * @return<br>
	 * 0: success<br>
	 */
	private int connect(String address, Context activity){
		int result = -5;

		// The address is upper-cased before matching, so the patterns below only need to accept
		// upper-case text. Later branches restore lower case where the device needs it, and a
		// directory is the address as given.
		String given = address.trim();
		address = address.toUpperCase().trim();
		Log.i("LabelBarcode", "Connect:" + address);

        //wifi
		if ( Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{1,6}").matcher(address).matches()) {
			Log.i("LabelBarcode", "connect WIFI");

			// The pattern already guarantees a colon after the address, so this check only guards
			// the substring split.
			int index = address.indexOf(':', 0);
			if(index <= 0){
				Log.e("LabelBarcode", "Param Error");
				return result;
			}

			String ip      = address.substring(0, index);
			int    port    = Integer.parseInt(address.substring(index + 1, address.length()));

			connection = new WifiPort(ip, port);
            //Bluetooth
		} else if (Pattern.compile("[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}").matcher(address).matches()) {
			// A classic port is built first only so isBle() can be asked about the device. When
			// BLE is enabled and the device reports BLE, it is replaced by a BlePort on the same
			// address.
			connection = new BluetoothPort(activity, address);
			if(bleEnabled && connection.isBle()){
				connection = null;
				connection = new BlePort(activity, address);
				Log.i("LabelBarcode", "connect BLE");
			}else {
				Log.i("LabelBarcode", "connect Bluetooth");
			}
            //serial port
		} else if (Pattern.compile("((TTYS)|(TTYUSB)|(S3C2410_SERIAL)|(LP))[0-9]:((2400)|(4800)|(9600)|(19200)|(38400)|(57600)|(115200))").matcher(address).matches()) {
			Log.i("LabelBarcode", "connect Serial Port");

			int index = address.indexOf(':', 0);
			if(index <= 0){
				Log.e("LabelBarcode", "Param Error");
				return result;
			}

			// Device names are restored to their lower-case form because the address was
			// upper-cased above. For example, "TTYUSB0:9600" gives device "ttyUSB0" at baud 9600.
			String devName = address.substring(0, index).replace("TTYS", "ttyS").replace("TTYUSB", "ttyUSB").replace("S3C2410_SERIAL", "s3c2410_serial").replace("LP", "lp");
			int    baud    = Integer.parseInt(address.substring(index + 1, address.length()));

			connection = new SerialPort(devName, baud);
            //USB Port
		} else if(address.lastIndexOf("USB") == 0){
			Log.i("LabelBarcode", "connect USB");

			if(activity == null){
				Log.e("LabelBarcode", "Context is null");
				return result;
			}


			Pattern pattern = Pattern.compile(":");
			// The colon-separated fields select which UsbPort constructor runs. "USB0" gives
			// device 0, "USB0:1:2" adds read endpoint 1 and write endpoint 2, and four fields
			// insert an interface index before the endpoints.
			String[] UsbPortName = pattern.split(address);

			int device_number = Integer.parseInt(UsbPortName[0].replace("USB", ""));
			if(UsbPortName.length == 1){
				connection = new UsbPort(activity, device_number);
			}else if(UsbPortName.length == 2){
				int usb_read_endpoint   = Integer.parseInt(UsbPortName[1]);
				connection = new UsbPort(activity, device_number, usb_read_endpoint);
			}else if(UsbPortName.length == 3){
				int usb_read_endpoint   = Integer.parseInt(UsbPortName[1]);
				int usb_write_endpoint  = Integer.parseInt(UsbPortName[2]);
				connection = new UsbPort(activity, device_number, usb_read_endpoint, usb_write_endpoint);
			}else if(UsbPortName.length == 4){
				int usb_interface_index = Integer.parseInt(UsbPortName[1]);
				int usb_read_endpoint   = Integer.parseInt(UsbPortName[2]);
				int usb_write_endpoint  = Integer.parseInt(UsbPortName[3]);
				connection = new UsbPort(activity, device_number, usb_interface_index, usb_read_endpoint, usb_write_endpoint);
			}

			// The send-one-by-one flag is passed to the USB port as the text "true" or "false" at
			// connect time. SetSendOneByOne must therefore be called before connecting to take
			// effect.
			if(sendOneByOne == false){
				connection.onEvent(0, "false");
			}else{
				connection.onEvent(0, "true");
			}
		} else {
			// Any address that matches no other form is taken as a directory, in the case the
			// caller gave.
			String addr = given;
			Log.i("LabelBarcode", String.format("Write to file:%s%sLabelPrinterSDK.dat", addr, File.separator));
			     
			File F = new File(addr, "LabelPrinterSDK.dat");
			// The data file is created only when absent, and a failure to create it ends the
			// connect with -5.
			if(!F.exists()){
				if(!F.canWrite()){
					PrintImageUtils.runAsRoot("chmod 777 " + shellQuote(addr) + "\n" + "exit\n");
				}
				try {
					F.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("LabelBarcode", "Param Error");
					return result;
				}
			}

			connection = new FilePort(addr);
		}
		   
		// Every branch that reaches this line has assigned a port, and the port's open() result
		// becomes the return value.
		result = connection.open();
		
		return result;
	}

	/**
	 * quote a string as a single shell word<br>
	 * <br>
	 * @param value: text to quote<br>
	 * @return the quoted text<br>
	 */
	private static String shellQuote(String value) {
		// Wrap the value in single quotes and turn each embedded quote into '\''. For example,
		// ab'c becomes 'ab'\''c'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * download a bas file to flash(DOWNLOAD)<br>
	 * <br>
	 *
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened, or not all the data was written<br>
	 * -5: file name must end with .BAS and be at most 12 characters<br>
	 */
	private int downloadBas(String cmd_name, String cmd_content) {
		int result = 0;

		// The name must end in upper-case ".BAS" and be at most 12 characters including the
		// extension, as in "LABEL123.BAS".
		if(cmd_name.endsWith(".BAS") == false || cmd_name.length() > 12){
			return -5;
		}

		// A trailing CRLF is added when missing so that EOP starts on its own line.
		if(cmd_content.endsWith("\r\n") == false){
			cmd_content += "\r\n";
		}

		// DOWNLOAD, the body and EOP are sent in one immediate write and do not go into the
		// pending label buffer.
		String command = String.format("DOWNLOAD \"%s\"\r\n", cmd_name);
		command += cmd_content;
		command += "EOP\r\n";

		result = runCommand(command);
		return result;
	}

	/**
	 * close disconnect(CLOSE)<br>
	 * <br>
	 *
	 * @return<br>
	 * 0: success<br>
	 */
	private int disconnect() {
		// Closing leaves the connection field set and the pending buffer unchanged.
		if(connection != null) {
			connection.close();
		}

		return 0;
	}


	/**
	 * print clear code or peel off(PEEL)<br>
	 * <br>
	 *
	 * @return<br>
	 * 0: success<br>
	 */
	private int setPeel(boolean on_off) {
		if(on_off) {
			appendCommand("SET PEEL ON\r\n");
		} else {
			appendCommand("SET PEEL OFF\r\n");
		}
		return 0;
	}

	/**
	 * send byte data to printer(NONE)<br>
	 * <br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened or data send error<br>
	 */
	private int sendBytes(byte[] pBuf) {
		int result = -1;
		if(connection != null){

			// When Downloads/barcode.dat already exists, every direct send is also appended to it.
			// The file is never created here.
			File pictureDir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File pictureFile = new File(pictureDir.getAbsolutePath(), "barcode.dat");

			if(pictureFile.exists()) {
				RandomAccessFile F;
				try {
					F = new RandomAccessFile(pictureFile, "rw");
					F.seek(pictureFile.length());
					F.write(pBuf);
					F.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
			// Success requires the port to report that it wrote the whole buffer. A short write
			// returns -1.
			int num = pBuf.length;
			if(connection.write(pBuf) == num){
				result = 0;
			}
		}

		return result;
	}


	/**
	 * clear image buffer(CLS)<br>
	 * <br><br>
	 */
	private void clearScreen() {
		appendCommand("CLS\r\n");
	}

	/**
	 * print text from a counter(TEXT)<br>
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size: font name<br>
	 * @param rotate: rotating clockwise<br>
	 * @param x_mul: horizontal factor 1~10<br>
	 * @param y_mul: vertical factor 1~10<br>
	 * @param font: counter index<br>
	 */
	private void printCounter(int x, int y, String size, int rotate, int x_mul, int y_mul, int font) {
		// The @ form prints counter @font in place of literal quoted content.
		appendCommand(String.format("TEXT %d,%d,\"%s\",%d,%d,%d,@%d\r\n", x, y, size, rotate, x_mul, y_mul, font));
	}


	/**
	 * set gap(GAP)<br>
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 *
	 * @param y: Vertical direction clearance<br>
	 * @param y2: Vertical direction clearance offset<br>
	 * @param unit: unit: mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	private int setGap(double y, double y2, int unit) {
		int result = 0;
		if (unit == UNIT_INCH) {
			appendCommand(String.format("GAP %.2f,%.2f\r\n", y, y2));
		} else if (unit == UNIT_MM) {
			appendCommand(String.format("GAP %.2f mm,%.2f mm\r\n", y, y2));
		}else{
			Log.e("LabelBarcode", "SetGap: Unit error");
			result = -5;
		}
		return result;
	}

	/**
	 * set speed(SPEED)<br>
	 * <br>
	 *
	 * @param speed_value: speed grade value<br>
	 * @return <br>0: success<br>
	 */
	private int setSpeed(int speed_value) {
		appendCommand(String.format("SPEED %d\r\n", speed_value));
		return 0;
	}

	/**
	 * print a label(PRINT)<br>
	 * <br>
	 *
	 * @param counts: print times<br>
	 * @param copies: copies of each label<br>
	 * @return <br>
	 * 0: success<br>
	 * -1: printer port not opened<br>
	 * -2: data send error<br>
	 */
	private int print(int counts, int copies) {
		int result = 0;
		// With no port, PRINT is not appended and the pending buffer is kept as it was.
		if (connection==null) {
			result = -1;
		} else {
			// PRINT is appended last, so it follows every command built since the last send.
			appendCommand(String.format("PRINT %d,%d\r\n", counts, copies));

			File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File pictureFile = new File(pictureDir.getAbsolutePath(), "barcode.dat");

			if (pictureFile.exists()) {
				RandomAccessFile F;
				try {
					F = new RandomAccessFile(pictureFile, "rw");
					// Unlike sendBytes, this truncates barcode.dat first, so the file holds only
					// the latest label batch.
					F.setLength(0);
					F.write(pendingData);
					F.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// The pending buffer is dropped after both success and failure. After a -2, the label
			// has to be built again before retrying.
			int num = pendingData.length;
			if (connection.write(pendingData) == num) {
				pendingData = null;
				result = 0;
			} else {
				pendingData = null;
				result = -2;
			}
		}

		return result;
	}

	/**
	 * set reverse image(REVERSE)<br>
	 * <br>
	 *
	 * @param start_x: start character&nbsp;&nbsp;horizontal value<br>
	 * @param start_y: start character&nbsp;vertical value<br>
	 * @param end_x: end character&nbsp;&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param end_y: end character&nbsp;&nbsp;&nbsp;vertical value<br>
	 * @return <br>0: success<br>
	 */
	private int setReverse(int start_x, int start_y, int end_x, int end_y) {
		appendCommand(String.format("REVERSE %d,%d,%d,%d\r\n", start_x, start_y, end_x, end_y));
		return 0;
	}

	/**
	 * write text to counter-replace buffer(SET COUNTER)<br>
	 * <br>
	 * Parameter description：<br>
	 * 1，The index range is 0 to 50<br>
	 * 2，Each replacement counter value range is -999999999 to 999999999<br>
	 * The first line command to replace the @0 content, second line command to replace the @1 content<br>
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * @param index: index<br>
	 * @param value: counter value<br>
	 * @param content: replace string<br>
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	private int setCounter(int index, int value, String content) {
		int result = 0;
		// Index 0 to 50 and value within plus or minus 999999999. Out-of-range input appends
		// nothing and returns -5.
		if(index >= 0 && index <= 50){
			if(value >= -999999999 && value <= 999999999){
				// Two lines are emitted: one sets counter @index, and one assigns its replacement
				// string.
				appendCommand(String.format("SET COUNTER @%d %d\r\n@%d=\"%s\"\r\n", index, value, index, content));
			}else{
				result = -5;
			}
		}else{
			result = -5;
		}
		return result;
	}

	/**
	 * delete bas file(KILL)<br>
	 * <br>
	 *
	 * @param filename: file name<br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened or data send error<br>
	 * -5: encoding error<br>
	 */
	private int killFile(String filename) {
		String command = String.format("KILL \"%s\"\r\n", filename);
		return runCommand(command);
	}

	/**
	 * download a file to printer(DOWNLOAD)<br>
	 * <br>
	 *
	 * @param name: file name in the printer<br>
	 * @param filepath: local file path<br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened, or not all the data was written<br>
	 * -5: file not found or read error<br>
	 */
	private int downloadFile(String name, String filepath) {
		int result = 0;
		File imageFile = new File(filepath);
		try {
			FileInputStream inputFile = new FileInputStream(imageFile);
			int size = inputFile.available();

			// Two extra bytes hold the trailing CRLF. available() is taken as the file size, and
			// the DOWNLOAD header announces that size without the CRLF.
			byte[] data = new byte[size + 2];
			inputFile.read(data, 0, size);
			inputFile.close();
			data[data.length - 2] = '\r';
			data[data.length - 1] = '\n';

			// The header ends with a comma because the file bytes follow it directly.
			String command = String.format("DOWNLOAD \"%s\",%d,", name, size);
			// An unknown character set raises UnsupportedEncodingException, which is an
			// IOException, so it also returns -5.
			byte[] commandBuf = command.getBytes(charset);
			data = PrintImageUtils.concatBytes(commandBuf, data);
			// The file is sent at once and does not pass through the pending label buffer.
			result = sendBytes(data);

		} catch (FileNotFoundException e) {
			Log.e("LabelBarcode", "DownloadFile: File not found");
			e.printStackTrace();
			result = -5;
		} catch (IOException e) {
			Log.e("LabelBarcode", "DownloadFile: Read file error");
			e.printStackTrace();
			result = -5;
		}

		return result;
	}

	/**
	 * append bitmap graphic data to command buffer<br>
	 * <br>
	 *
	 * @param buffer: bitmap graphic data<br>
	 */
	private void appendBuffer(byte[] buffer) {
		// An empty buffer takes the caller's array as it is. Later appends build a new
		// concatenated array.
		if (pendingData==null) {
			pendingData = buffer;
		} else {
			pendingData = PrintImageUtils.concatBytes(pendingData, buffer);
		}
	}

	/**
	 * set printing density(DENSITY)<br>
	 * <br>
	 *
	 * @param level: density grade<br>
	 * @return <br>0: success<br>
	 */
	private int setDensity(int level) {
		appendCommand(String.format("DENSITY %d\r\n", level));
		return 0;
	}

	/**
	 * runs the bas from flash(RUN)<br>
	 * <br>
	 *
	 * @param name: bas file name<br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened or data send error<br>
	 * -5: encoding error<br>
	 */
	private int runFile(String name) {
		// Any ".BAS" is removed and one is added back, so "A" and "A.BAS" both give RUN "A.BAS".
		name = name.replace(".BAS", "");
		String command = String.format("RUN \"%s.BAS\"\r\n", name);
		return runCommand(command);
	}

	/**
	 * run a barcode command immediately<br>
	 * <br>
	 *
	 * @param command: command content
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened or data send error<br>
	 * -5: encoding error<br>
	 */
	private int runCommand(String command) {
		byte[] data = null;
		try {
			// runCommand bypasses the pending buffer and writes straight to the port.
			data = command.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.v("LabelBarcode", "RunBarcodeCommand failed");
			return -5;
		}

		return sendBytes(data);
	}

	/**
	 * append a command to command buffer<br>
	 * <br>
	 *
	 * @param command: command content
	 */
	private void appendCommand(String command) {
		byte[] buffer = null;
		try {
			// Every command is encoded with the current charset when appended. Changing the
			// charset later does not re-encode bytes already queued. If encoding fails, the
			// command is dropped silently.
			buffer = command.getBytes(charset);
			if (pendingData==null) {
				pendingData = buffer;
			} else {
				pendingData = PrintImageUtils.concatBytes(pendingData, buffer);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * append a raw command to command buffer<br>
	 * <br>
	 *
	 * @param command: command content
	 */
	public void AddBarcodeCommond(String command) {
		// The text is queued as given, so the caller supplies the command syntax and its CRLF.
		appendCommand(command);
	}

	/**
	 * 
	 * @param enable: enabled Bluetooth LE
	 */
	public void EnableBLE(boolean enable){
		bleEnabled = enable;
	}

	/*****************************************************************
	 *              Function end
	 *****************************************************************/



	public String SDK_Version()
	{
		String str;
		str = "1.2";
		return str;
	}

	/**
	 * send command to printer<br>
	 * <br>
	 */
	public int SendData(byte[] data){
		// Raw bytes are written directly and skip the pending buffer.
		return sendBytes(data);
	}

	/**
	 * the USB port sent one by one<br>
	 * <br>
	 */
	public void SetSendOneByOne(boolean val){
		sendOneByOne = val;
	}

	/**********************************************************************/
	/**
	 * connect printer<br>
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * parameter sample:<br>
	 * ff:ff:ff:ff:ff:ff<br>
	 * <br>
	 * @return <br>
	 * 0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int prn_Connect(String address, Context activity){
		return connect(address, activity);
	}

	/**
	 * disconect printer
	 * <br>
	 *
	 * @return <br>
	 * 0: success<br>
	 */
	public int prn_DisConnect(){
		return disconnect();
	}

	/**
	 * Sets Character Set
	 * <br>
	 *
	 *
	 * @return<br>
	 * 0: success
	 */
	public int bar_SetCharacterSet(String charSet) {
		return setCharacterSet(charSet);
	}


	/**
	 * runs the bas file from flash
	 * <br>
	 *
	 * @param fileName: short file name<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_RunFile(String fileName) {
		return runFile(fileName);
	}

	/**
	 * Downloads bas file to flash
	 * <br>
	 *
	 * @param filename: short file name<br>
	 * @param cmd_content: commands content<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_DownloadBAS(String filename, String cmd_content) {
		return downloadBas(filename, cmd_content);
	}

	/**
	 * delete bas file
	 * <br>
	 *
	 * @param fileName: short file name<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_KillFile(String fileName) {
		return killFile(fileName);
	}

	/**
	 * Print text from a counter
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size: font name<br>
	 * @param rotate: rotating clockwise<br>
	 * @param x_mul: horizontal factor 1~10<br>
	 * @param y_mul: vertical factor 1~10<br>
	 * @param font: counter index<br>
	 */
	public void bar_PrintCounter(int x, int y, String size, int rotate, int x_mul, int y_mul, int font) {
		printCounter(x, y, size, rotate, x_mul, y_mul, font);
	}

	/**
	 * Clear buffer
	 * <br>
	 */
	public void bar_CLS() {
		clearScreen();
	}


	public int bar_DownloadFile(String fileName, String fileNameInSystem)	 {
		return downloadFile(fileName, fileNameInSystem);
	}

	/**
	 * draw a solid line or bar
	 * <br>
	 *
	 * @param start_x: start character&nbsp;&nbsp;horizontal value<br>
	 * @param start_y: start character&nbsp;vertical value<br>
	 * @param width: bar width<br>
	 * @param high: bar height<br>
	 * @return <br>0: success<br>
	 */
	public int bar_DrawBar(int start_x, int start_y, int width, int high) {
		return drawBar(start_x, start_y, width, high);
	}

	/**
	 * draw a box
	 * <br>
	 *
	 * @param start_x: start character&nbsp;&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param start_y: start character&nbsp;&nbsp;&nbsp;vertical value<br>
	 * @param end_x: end character&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param end_y: end character&nbsp;&nbsp;vertical value<br>
	 * @param line_thickness: box line width<br>
	 * @return <br>0: success<br>
	 */
	public int bar_DrawBox(int start_x, int start_y, int end_x, int end_y, int line_thickness) {
		return drawBox(start_x, start_y, end_x, end_y, line_thickness);
	}

	/**
	 * draw barcode
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param type: barcode type<br>
	 * @param height: barcode height<br>
	 * @param readable: show human readable characters, 0: not show, 1: show<br>
	 * @param rotation: barcode rotation<br>
	 * @param narrow: narrow element<br>
	 * @param wide: wide element<br>
	 * @param content: barcode content<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_Barcode(int x, int y, String type, int height, int readable, int rotation, int narrow, int wide, String content) {
		return drawBarcode(x, y, type, height, readable, rotation, narrow, wide, content);
	}


	/**
	 * print pcx image
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param imagePath: image file name<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_PutPCX(int x, int y, String imagePath) {
		return putPcx(x, y, imagePath);
	}

	/**
	 * print bitmap
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param mode: mode<br>
	 * @param bmp: image<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_Bitmap(int x, int y, int mode, Bitmap bmp){
		int width = bmp.getWidth();
		int high = bmp.getHeight();

		// width must be a multiple of 8 dots; scale up keeping the aspect ratio
		if(width%8 != 0){
			// Round the width up to the next multiple of 8 and scale the height by the same
			// factor, so the aspect ratio holds. For example, a 50x100 image becomes 56 wide and
			// 100*56/50 = 112 high. The multiplication runs before the integer division so the
			// fraction is not lost to truncation.
			width = (bmp.getWidth()+7)/8 * 8;
			bmp = Bitmap.createScaledBitmap(bmp, width, bmp.getHeight() * width/bmp.getWidth(), true);
			high = bmp.getHeight();
		}

		// The bitmap is converted only after any rescale, so the bytes match the width and height
		// passed on.
		byte[] buffer = PrintImageUtils.toRasterBytes(bmp);
		drawBitmap(x, y, width, high, mode, buffer);
		return 0;
	}
	/**
	 * print bitmap
	 * <br>
	 *
	 * parameter sample:<br>
	 * MODE_OVERWRITE {@value #MODE_OVERWRITE}<br>
	 * MODE_OR {@value #MODE_OR}<br>
	 * MODE_XOR {@value #MODE_XOR}<br>
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param mode: mode<br>
	 * @param imagePath: image file path<br>
	 * @return<br>
	 * 0: success<br>
	 * -5: image could not be decoded<br>
	 */
	public int bar_Bitmap(int x, int y, int mode, String imagePath) {
		// decodeFile returns null for a missing or unreadable image, and that is reported as -5.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if(bitmap != null){
			return bar_Bitmap(x, y, mode, bitmap);
		}else{
			return -5;
		}
	}

	/**
	 * print QR code
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size: QR image width<br>
	 * @param width: QR image height<br>
	 * @param code: content<br>
	 * @param image: logo<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_QRCode(int x, int y, int size, int width, String code) {
		return drawQRCode(x, y, size, width, code, null);
	}
	public int bar_QRCode(int x, int y, int size, int width, String code, Bitmap image) {
		return drawQRCode(x, y, size, width, code, image);
	}

	/**
	 * set text printing
	 * <br>
	 *
	 * @param x: horizontal value<br>
	 * @param y: vertical value<br>
	 * @param size: font name<br>
	 * @param rotate: rotating clockwise<br>
	 * @param x_mul: horizontal factor 1~10<br>
	 * @param y_mul: vertical factor 1~10<br>
	 * @param data: print content<br>
	 * @return <br>0: success<br>
	 */
	public int bar_Text(int x, int y, String size, int rotate, int x_mul, int y_mul, String data) {
		return drawText(x, y, size, rotate, x_mul, y_mul, data);
	}

	/**
	 * print clear code function
	 * <br>
	 *
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_SetPeel(boolean on_off) {
		return setPeel(on_off);
	}


	/**
	 * set reverse
	 * <br>
	 *
	 * @param start_x: start character&nbsp;&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param start_y: start character&nbsp;&nbsp;&nbsp;vertical value<br>
	 * @param end_x: end character&nbsp;&nbsp;&nbsp;horizontal value<br>
	 * @param end_y: end character&nbsp;&nbsp;vertical value<br>
	 * @return <br>0: success<br>
	 */
	public int bar_SetReverse(int start_x, int start_y, int end_x, int end_y) {
		return setReverse(start_x, start_y, end_x, end_y);
	}


	/**
	 * Set offset
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 *
	 * @param x: offset<br>
	 * @param unit: unit: mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetOffset(double x, int unit) {
		return setOffset(x, unit);
	}

	/**
	 * set print speed
	 * <br>
	 *
	 * @param counts: print speed<br>
	 * @return <br>0: success<br>
	 */
	public int bar_SetSpeed(int counts) {
		return setSpeed(counts);
	}

	/**
	 * write text content to counter-replace buffer
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * @param index: index<br>
	 * @param font: counter value<br>
	 * @param content: replace content<br>
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetCounter(int index, int font, String content) {
		return setCounter(index, font, content);
	}

	/**
	 * set horizontal shift offset
	 * <br>
	 *
	 * @param x: horizontal shift<br>
	 * @return<br>
	 * 0: success<br>
	 */
	public int bar_SetShift(int x) {
		return setShift(x);
	}

	/**
	 * print the label
	 * <br>
	 *
	 * @param counts: print counts<br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened<br>
	 * -2: data send error<br>
	 */
	public int bar_Print(int counts) {
		// One copy per label by default.
		return bar_Print(counts, 1);
	}
	/**
	 * print the label
	 * <br>
	 *
	 * @param printNum: print counts<br>
	 * @param copies: copies of each label<br>
	 * @return<br>
	 * 0: success<br>
	 * -1: printer port not opened<br>
	 * -2: data send error<br>
	 */
	public int bar_Print(int printNum, int copies) {
		return print(printNum, copies);
	}


	/**
	 * set label direction and mirror image
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * parameter sample:<br>
	 * 0,0         1,0<br>
	 * O->-------->O<br>
	 * |           |<br>
	 * |           |<br>
	 * O<----------O<br>
	 * 0,1         1,1<br>
	 *
	 * @param direction: direction<br>
	 * @param image: mirror image<br>
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetDirection(int direction, int image) {
		return setDirection(direction, image);
	}

	/**
	 * set gap or black mark
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 *
	 * @param x: Vertical direction clearance<br>
	 * @param y: Vertical direction clearance offset<br>
	 * @param unit: unit: mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetGap(double x, double y, int unit) {
		return setGap(x, y, unit);

	}

	/**
	 * set black mark, sent as a GAP command
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 *
	 * @param x: Vertical direction clearance<br>
	 * @param y: Vertical direction clearance offset<br>
	 * @param unit: unit: mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetBline(double x, double y, int unit) {
		// A black mark is sent with the same GAP command as a gap.
		return setGap(x, y, unit);

	}

	/**
	 * set label size
	 * <br>
	 *
	 * parameter error:<br>
	 * return -5<br><br>
	 *
	 * unit sample:<br>
	 * {@value #UNIT_INCH}: inch<br>
	 * {@value #UNIT_MM}: mm<br>
	 * {@value #UNIT_DOT}: dot<br>
	 *
	 * @param x: Horizontal direction character value<br>
	 * @param y: Vertical direction character value<br>
	 * @param unit: unit: dot,mm,inch
	 * @return <br>0: success<br><br>
	 * -5: function error<br>&nbsp;&nbsp;-5:parameter error<br>
	 */
	public int bar_SetSize(double x, double y, int unit) {
		return setSize(x, y, unit);

	}

	/**
	 * set print density
	 * <br>
	 *
	 * @param counts: print density<br>
	 * @return <br>0: success<br>
	 */
	public int bar_SetDensity(int counts) {
		return setDensity(counts);
	}

}
