/*
 * Turns images into data for a receipt printer: it draws QR codes into bitmaps, centers one bitmap
 * on another, packs bitmap pixels into 1-bit rows (bare, or behind a GS v 0 raster header) and
 * converts 1-bit BMP files into ESC * column-image commands, one command per band of rows. A pixel
 * counts as dark when it is pure black or fully opaque with every channel below 128. The BMP path
 * builds its result in the static rasterData field, which it clears at the start of each call and
 * extends band by band through appendData and concatBytes. Small helpers join byte arrays, test
 * for digit strings and run a script through su.
 */
package com.cydalin.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 该类集成了二维码的生成、图片和二维码图片的合成以及bmp文件的转换，
 * 适用于生成二维码等小票打印
 */
public class PrintImageUtils{

	/**
	 * Log tag shared by every Log call in this class.
	 */
	private static String TAG = "common";
	/**
	 * Output of the BMP conversion; set to null at the start of bmpFileToPrintBytes and grown one
	 * command at a time, so the returned array is this field's value after the last band.
	 */
	private static byte[] rasterData = null;

	/**
	 * Keeps the first bits bits of by, counted from the most significant bit, and sets the
	 * remaining low bits to 1; used on the last, partly filled byte of a BMP row. For by 0xA0 and
	 * bits 2 the result is 0xBF.
	 */
	private static byte blankTrailingBits(byte by, int bits){
    	byte[] BIT = {(byte)0x80,0x40,0x20,0x10,0x08,0x04,0x02,0x01};
	
    	int[] sortBits = new int[8];
    	// The first bits bits are kept as they are, like the whole bytes before them. Bits at
    	// position bits and beyond are set to 1, which marks the unused tail of the last byte as
    	// blank.
    	for(int i=0; i<8; i++){
    		if(i < bits){
    			if((BIT[i]&by) != 0){
    				sortBits[i] = 1;
    			}else{
    				sortBits[i] = 0;
    			}
    		}else{
    			sortBits[i] = 1;
    		}
    	}
		// BIT[0] is -128 as a byte, but the sum wraps back to the intended pattern when narrowed
		// into val, so setting all eight bits gives 0xFF (-1).
		byte val = 0;
		for(int m=0; m<8; m++){
			val += sortBits[m]*BIT[m];
		}
		return val;
	}
    /**
     * The function adding one bitmap to another, adding Bitmap2 to Bitmap1 center<br>
     * @param src Bitmap1
     * @param watermark Bitmap2
     * @return the new Bitmap
     */
	public static Bitmap overlayBitmap(Bitmap src,Bitmap watermark) {  
        // Stays null when src is null, so callers get null back.
        Bitmap newb = null;
        if(src != null){
        	 //create a new bitmap  
            newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(),  Config.ARGB_8888);
            Canvas cv = new Canvas(newb);
            //draw src into the canvas
            cv.drawBitmap(src, 0, 0, null);
            
            // Offsets are half the size difference, so a 100x100 watermark on a 300x200 source
            // lands at (100, 50); a watermark larger than the source gets negative offsets and is
            // cropped by the canvas.
            cv.drawBitmap(watermark, (src.getWidth() - watermark.getWidth()) / 2,
            		(src.getHeight() - watermark.getHeight()) / 2, null);
            
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        }
        return newb;  
    } 
	/**
	 * 创建二维码
	 * @param content 二维码的内容
	 * @param widthPix 二维码的宽
	 * @param heightPix 二维码的高
	 * @return 二维码
	 * @throws WriterException
	 */
	public static Bitmap createQrCode(String content, int widthPix, int heightPix) throws WriterException{
		// Null or empty content returns null without encoding anything.
		if(content == null || content.equals("")){
			return null;
		}
		//qrParam设置二维码生成的参数
		Hashtable<EncodeHintType, String> qrParam = new Hashtable<EncodeHintType,String>();
		// The UTF-8 hint lets non-ASCII text such as Chinese be encoded.
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		//生成二维码矩阵图
		BitMatrix byteMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, qrParam);
		// One ARGB value per pixel in row-major order at index y*widthPix+x, so pixel (3, 2) of a
		// 200-wide code is entry 403; set modules become opaque black, the rest opaque white.
		int[] pixArr = new int[widthPix*heightPix];
		for (int y = 0; y < heightPix; y++) {
			for (int x = 0; x < widthPix; x++) {
				if (byteMatrix.get(x, y)) {
					pixArr[y*widthPix+x] = 0xff000000;
				}else{
					pixArr[y*widthPix+x] = 0xffffffff;
				}
			}
		}
		//使用ARGB_8888图片质量更高
		Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Config.ARGB_8888);
		//第四、五个参数分别表示图片x轴和y轴的偏移量
		bitmap.setPixels(pixArr, 0, widthPix, 0, 0,widthPix, heightPix);
		return bitmap;
	}
	/**
	 * Replaces rasterData with a new array holding its old bytes followed by data; on the first
	 * call rasterData is null and the result is a copy of data.
	 */
	private static void appendData(byte[] data){
		rasterData = concatBytes(rasterData, data);
	}
	/**
	 * 以root权限运行一个shell脚本
	 * @param script 脚本
	 * @return 是否成功
	 */
	public static boolean runAsRoot(String script){
		// True only if the su shell exits with status 0.
		return runCommand(script);
	}

	/**
	 * The function of change one Bitmap to raster data<br>
	 * @param bitmap the Bitmap to be Changed
	 * @return raster data
	 */
	public static byte[] toRasterBytes(Bitmap bitmap){
		return bitmapToRaster(bitmap);
	}

	public static byte[] toPrintBytes(Bitmap bitmap, int model){
		return bitmapToPrintBytes(bitmap, model);
	}

	public static byte[] fileToPrintBytes(String filename, int model){
		return bmpFileToPrintBytes(filename, model);
	}
	/**
	 * 数组的合并
	 * @param a 第一个数组
	 * @param b 第二个数组
	 * @return 合并后的数组
	 */
	public static byte[] concatBytes(byte[] a, byte[] b){
		return appendArray(a, b);
	}
	/**
	 * 判断字符串是否是数字
	 * @param value 数据
	 * @return 是否是数字
	 */
	public static boolean isDigits(String value) {
		// The * quantifier accepts zero characters, so an empty string counts as digits; only
		// ASCII 0-9 match.
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[0-9]*");
		java.util.regex.Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	/**
	 * Packs pixels 8 per byte, leftmost pixel in the most significant bit, dark as 0 and light as
	 * 1. Each row gets bitmapWidth/8 bytes, so for width 100 only the first 96 pixels of each row
	 * are stored and rows sit 12 bytes apart.
	 */
	private static byte[] bitmapToRaster(Bitmap bitmap){

        int bitmapWidth  = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int dataWid = (bitmapWidth+31)/8/4*4*8;
        byte[] data = new byte[bitmapWidth*bitmapHeight/8];
        int[] valInt = new int[8];
        for(int y=0;y<bitmapHeight;y++)
        {
            for(int x=0;x<(bitmapWidth)/8;x++){

                for (int i=0;i<8;i++){
                    int ndx = x*8+i;
                    int color;
                    if(ndx < bitmapWidth) {
                    	color = bitmap.getPixel(x*8+i, y);
                    }else{
						color = Color.WHITE;
                    }
                    // A pixel is dark if it equals opaque black or is fully opaque with red, green
                    // and blue each below 128; so 0xFF7F7F7F is dark while any partly transparent
                    // pixel is light.
                    int _a = Color.alpha(color);
                    int _r = Color.red(color);
                    int _g = Color.green(color);
                    int _b = Color.blue(color);
                    //dark pixels are stored as 0, light pixels as 1
                    if ((color == Color.BLACK) || ((_a == 255)&&(_r < 128)&&(_g < 128)&&(_b < 128))) {
                        valInt[i] = 0;
                    }else {
                        valInt[i] = 1;
                    }
                }
                data[bitmapWidth/8*y+x] = (byte)(valInt[0]*128 + valInt[1]*64 + valInt[2]*32 + valInt[3]*16 + valInt[4]*8 +
                        valInt[5]*4 + valInt[6]*2 + valInt[7]*1);
            }
        }
		return data;
	}

	/**
	 * Builds a GS v 0 raster command: an 8-byte header, then one run of bytes per pixel row with
	 * dark pixels as 1 bits.
	 */
	private static byte[] bitmapToPrintBytes(Bitmap bitmap, int model){

		// Values from 4 up are folded, so 4 becomes 0, 5 becomes 1 and 8 becomes 0; the result
		// goes straight into the mode byte of the GS v 0 header.
		if(model >= 4){
			model %= 4;
		}

        int bitmapWidth  = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

		//判断图片宽度是不是大于832
		if(bitmapWidth > 832) {
			// Wider images are scaled to 832 pixels keeping the aspect ratio, so 1000x500 becomes
			// 832x416.
			bitmap = Bitmap.createScaledBitmap(bitmap, 832, bitmap.getHeight() * 832 / bitmap.getWidth(), true);
			bitmapWidth = 832;
			bitmapHeight = bitmap.getHeight();
		}

        // Width rounded up to a multiple of 32 dots: 100 gives 131/8=16, 16/4*4=16, 16*8=128 dots,
        // i.e. 16 bytes per row; 832 stays 832.
        int dataWid = (bitmapWidth+31)/8/4*4*8;
        int bytecnt = dataWid*bitmapHeight/8;
		byte[] data = new byte[bytecnt+8];
		//create GS v 0 command head
		data[0] = 0x1d;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = (byte)model;
		// xL/xH give bytes per row and yL/yH the row count, each little-endian; 16 bytes per row
		// gives 16 and 0, 300 rows gives 44 and 1.
		data[4] = (byte)((dataWid/8)%256);
		data[5] = (byte)((dataWid/8)/256);
		data[6] = (byte)(bitmapHeight%256);
		data[7] = (byte)(bitmapHeight/256);

        int[] valInt = new int[8];
        for(int y=0;y<bitmapHeight;y++)
        {
            for(int x=0;x<dataWid/8;x++){

                for (int i=0;i<8;i++){
                    int ndx = x*8+i;
                    int color;
                    // Columns between the image width and dataWid count as white, so the padding
                    // prints blank.
                    if(ndx < bitmapWidth) {
                    	color = bitmap.getPixel(x*8+i, y);
                    }else{
						color = Color.WHITE;
                    }
                    int _a = Color.alpha(color);
                    int _r = Color.red(color);
                    int _g = Color.green(color);
                    int _b = Color.blue(color);
                    //dark pixels are printed (1), light pixels are blank (0)
                    if ((color == Color.BLACK) || ((_a == 255)&&(_r < 128)&&(_g < 128)&&(_b < 128))) {
                        valInt[i] = 1;
                    }else {
                        valInt[i] = 0;
                    }
                }
                // Row y starts at byte 8 + y*(dataWid/8), right after the header.
                data[dataWid/8*y+8+x] = (byte)(valInt[0]*128 + valInt[1]*64 + valInt[2]*32 + valInt[3]*16 + valInt[4]*8 +
                        valInt[5]*4 + valInt[6]*2 + valInt[7]*1);
            }
        }
        Log.v(TAG, String.format("1D76:%dx%d, %d bytes", dataWid, bitmapHeight, data.length));
		return data;
	}
	/**
	 * Converts a 1-bit BMP into ESC * image commands, one per band of 8 or 24 rows, returning null
	 * when the file is missing, not 1 bit per pixel, sized wrongly, or reading throws.
	 */
	private static byte[] bmpFileToPrintBytes(String bmpPath, int model){
		//reset the output buffer
		rasterData = null;
		File file = new File(bmpPath);
		FileInputStream fileInput;
		try{
			fileInput = new FileInputStream(file);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return null;
		}
		//buffer for the head of the file .BMP
		byte[] bmpHeader = new byte[54];
		
		int mode1 = 0;
		int colomNum = 1;
		
		// model picks density and bytes per column: 0 and 1 give 8-dot modes 0 and 1, 2 and 3 give
		// 24-dot modes 32 and 33 with three bytes per column; 4 to 7 do the same and also end each
		// band with a line feed. Any other value keeps mode 0 with one byte per column and no line
		// feed.
		switch(model){
		case 0:
		case 4:
			mode1 = 0;
			colomNum = 1;
			break;
		case 1:
		case 5:
			mode1 = 1;
			colomNum = 1;
			break;
		case 2:
		case 6:
			mode1 = 32;
			colomNum = 3;
			break;
		case 3:
		case 7:
			mode1 = 33;
			colomNum = 3;
			break;
		}
		
		try{
			//read the head of the file
			fileInput.read(bmpHeader,0,54);
			// Byte 28 is the low byte of the bits-per-pixel field; only 1-bit images are
			// converted.
			if(bmpHeader[28] == 1){//判断是否为单色位图
				
				// Width and height are little-endian 32-bit fields at offsets 18 and 22, each
				// signed byte lifted into 0-255 before weighting; a negative height, as in a
				// top-down BMP, is rejected below.
				int bmp_width = ((bmpHeader[18]>=0)?bmpHeader[18]:(256+bmpHeader[18])) +	
						((bmpHeader[19]>=0)?bmpHeader[19]:(256+bmpHeader[19]))*256 +		//计算图片宽度
						((bmpHeader[20]>=0)?bmpHeader[20]:(256+bmpHeader[20]))*256*256  +
						((bmpHeader[21]>=0)?bmpHeader[21]:(256+bmpHeader[21]))*256*256*256;	
				
				int bmp_height = ((bmpHeader[22]>=0)?bmpHeader[22]:(256+bmpHeader[22])) + 	
						((bmpHeader[23]>=0)?bmpHeader[23]:(256+bmpHeader[23]))*256 +		//计算图片高度
						((bmpHeader[24]>=0)?bmpHeader[24]:(256+bmpHeader[24]))*256*256 	+
						((bmpHeader[25]>=0)?bmpHeader[25]:(256+bmpHeader[25]))*256*256*256; 	
				
				if(bmp_width <= 0 || bmp_height <= 0){
					fileInput.close();
					Log.e(TAG, "the file format is wrong!");
					return null;
				}
				long rowBytes = ((long)bmp_width + 31)/32*4;
				long paddedLines = ((long)bmp_height + 23)/24*24;
				// Rejects files too short for the 54-byte header, 8-byte palette and every padded
				// row, and sizes whose rasterWidth*printLine product would pass Integer.MAX_VALUE;
				// long arithmetic keeps the check itself from overflowing.
				if(54L + 8L + rowBytes*bmp_height > file.length() || rowBytes*8*paddedLines > Integer.MAX_VALUE){
					fileInput.close();
					Log.e(TAG, "the file format is wrong!");
					return null;
				}
				
				//获得位图的数据
				int rasterWidth = (bmp_width+31)/8/4*4*8;
				int printLine = (bmp_height+23)/24*24;
				byte[] rasterDataTmp = new byte[rasterWidth*printLine/8];
				
				//skip the color palette
				fileInput.read(bmpHeader, 0, 8);
				
				byte[] databitmap = new byte[rasterWidth/8];
				for(int j = 0; j < printLine; j++){
					// BMP rows run bottom-up, so file row j goes to buffer row bmp_height-j-1;
					// rows from bmp_height up to printLine are filled with 0xff.
					if(j<bmp_height){
						fileInput.read(databitmap, 0, rasterWidth/8);
					
						//sort the data from bitmap
						if(bmp_width%8 == 0){
							for(int i=0;i<(rasterWidth/8-bmp_width/8); i++){
								databitmap[bmp_width/8+i] = (byte)0xff;
							}
						}else{
							for(int i=0;i<(rasterWidth/8-bmp_width/8-1); i++){
								databitmap[bmp_width/8+1+i] = (byte)0xff;
							}
							databitmap[bmp_width/8] = blankTrailingBits(databitmap[bmp_width/8],bmp_width%8);
						}
						for(int i=0;i<rasterWidth/8;i++){
							rasterDataTmp[(bmp_height-j-1)*(rasterWidth/8)+i] = databitmap[i];
						}
					}else{
						for(int i=0;i<rasterWidth/8; i++){
							rasterDataTmp[(j)*(rasterWidth/8)+i] = (byte)0xff;
						}
					}
				}
				fileInput.close();
				
				//进行规格化存储
				
				//数据整形
				//长度不够补0xff
				int nWidth = rasterWidth/256;
				int nHeight = rasterWidth%256;
				int width = nWidth *256 + nHeight;
				// Each dot column takes colomNum bytes; 128 dots in 24-dot mode with a line feed
				// need 128*3+5+1 = 390 bytes.
				int lengthPerLine = width*colomNum + 5;    //这是一行数据的长度  5个是头
				if(model>=4&&model<=7){
					lengthPerLine++;    //1是回车
				}
				
				// One buffer serves every band, which works because appendData copies it into a
				// new rasterData each time.
				byte[] data = new byte[lengthPerLine];
				data[0] = 0x1b;
				data[1] = 0x2a;
				data[2] = (byte)mode1;
				data[3] = (byte)nHeight;
				data[4] = (byte)nWidth;
				
				//进行数据的初始化
				for(int i=0; i<(lengthPerLine-5); i++){
					data[5+i] = (byte)0xff;
				}
				
				byte[] BIT = {(byte)0x80,0x40,0x20,0x10,0x08,0x04,0x02,0x01};
				
				int bcount = 0;
				int j=0;
				//数据转换
				byte[] dataLeft = new byte[colomNum*8];
				// Each pass k handles a band of 8*colomNum rows; printLine is a multiple of 24, so
				// both 8 and 24 divide it. For byte column i, dataLeft collects that byte from
				// each row of the band.
				for(int k=0; k<printLine/8/colomNum; k++){
					for(int i=0; i<width/8; i++){
						for(int m=0; m<colomNum*8; m++){
							// Row number times rasterWidth, then /8, is exact because rasterWidth
							// is a multiple of 32.
							dataLeft[m] = rasterDataTmp[(k*8*colomNum + m)*rasterWidth/8 + i];
						}
						// Bit j is dot column i*8+j; each group of 8 rows yields one byte with the
						// top row in the most significant bit, inverted so a 0 raster bit prints.
						// Columns come out in order, each as colomNum bytes from top to bottom.
						for(j=0; j<8; j++){
							for(int m=0; m<colomNum; m++){
								int b0 = ((dataLeft[m*8+0] & BIT[j])==0)?1:0; 
								int b1 = ((dataLeft[m*8+1] & BIT[j])==0)?1:0;
								int b2 = ((dataLeft[m*8+2] & BIT[j])==0)?1:0;
								int b3 = ((dataLeft[m*8+3] & BIT[j])==0)?1:0;
								int b4 = ((dataLeft[m*8+4] & BIT[j])==0)?1:0;
								int b5 = ((dataLeft[m*8+5] & BIT[j])==0)?1:0;
								int b6 = ((dataLeft[m*8+6] & BIT[j])==0)?1:0; 
								int b7 = ((dataLeft[m*8+7] & BIT[j])==0)?1:0; 
								data[5+bcount] = (byte)(b0*128 + b1*64 + b2*32 + b3*16 + b4*8 + b5*4 + b6*2 + b7*1);
								bcount++;
							}
						}
					}
					// bcount restarts so the next band fills the payload from its start.
					bcount = 0;
					if(model>=4&&model<=7){
						data[lengthPerLine-1] = 0x0A;
					}
					appendData(data);
				}
				Log.v(TAG, String.format("1B2A:%dx%d,%d bytes", rasterWidth, printLine, rasterData.length));
				return rasterData;
			}else{
				fileInput.close();
				Log.e(TAG, "the file format is wrong!");
				return null;
			}
		}catch(IOException e){
			e.printStackTrace();
			Log.e(TAG, "Get file data exception!");
			return null;
		}
	}
	
	/**
	 * Returns a new array of array1 followed by array2; a null array1 counts as empty.
	 */
	private static byte[] appendArray(byte[] array1, byte[]array2){
		byte[] outArray = null;
		if(array1 != null){
			outArray = new byte[array1.length + array2.length];
			System.arraycopy(array1, 0, outArray, 0, array1.length);
			System.arraycopy(array2, 0, outArray, array1.length, array2.length);
		}else{
			outArray = new byte[array2.length];
			System.arraycopy(array2, 0, outArray, 0, array2.length);
		}
		
		return outArray;
	}

	/**
	 * An empty command logs an error and returns false; IO errors and interruption are printed and
	 * also leave false.
	 */
	private static boolean runCommand(String command){
		Process process = null;
        boolean result = false;
		if("".equals(command)){
			Log.e(TAG, "RunCmd is null");
		}else{
			try {
				// su is started first and the command is fed to its standard input rather than
				// passed as an argument.
				process = Runtime.getRuntime().exec("/system/bin/su");
				process.getOutputStream().write(command.getBytes());
				//end of input lets the shell run the command and exit
				process.getOutputStream().close();
                // waitFor blocks until the shell exits, so the call never returns while the script
                // is still running.
                int isOk = process.waitFor();
                if(isOk == 0){
                    result = true;
                }

			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
