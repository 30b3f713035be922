/*
 * Lets print data go to a file instead of a device, in the directory given to the constructor.
 * open creates the file, passes a chmod command for the directory to PrintImageUtils.runAsRoot
 * when the file is not writable, and opens a stream that replaces earlier contents. write appends
 * to that stream until close; read and skipInput always return 0.
 */
package com.cydalin.port;

import android.os.Environment;
import android.util.Log;

import com.cydalin.common.PrintImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Write-only port that sends print data to the file CydaLin.dat in a directory.
 */
public class FilePort implements PrinterPort{

	private String tag = "TOFILE";
	private String filePath = "";

	private FileOutputStream outputStream = null;


	public FilePort(String path) {

		if(path.equals("")) Log.e(tag, "the file path is null");
		filePath = path;
	}

	/**
	 * Returns buffer.length, or 0 when the port is not open or the write throws; unlike the other
	 * ports, it never returns ERROR_DATA_WR.
	 */
	@Override
	public int write(byte[] buffer){
		try {
			if(outputStream != null){
				outputStream.write(buffer);
				return buffer.length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public int read(byte[] buffer, int expect, int timeout){
		return 0;
	}


	@Override
	public void onEvent(int event, String param){

	}

	@Override
	public boolean isBle(){
		return false;
	}

	@Override
	public String[] listDevices(boolean withName){

		// The only entry is the external storage root, offered as a directory to write into.
		String[] paths = new String[1];
		paths[0] =  Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath();
		return paths;
	}

	@Override
	public int open(){

		// r stays PARAM_INVALID when the permission checks pass but FileOutputStream still fails.
		int r = PARAM_INVALID;

		File file = new File(filePath, "CydaLin.dat");
		try {
			// A failure here is only logged; the canWrite check below decides what happens next.
			file.createNewFile();
		} catch (IOException e) {
			Log.e(tag, String.format("%s cannot be created", file));
		}

		// canWrite is false for a file that does not exist, so a failed create also leads to the
		// chmod.
		if(!file.canWrite()){
			// the path is quoted so it cannot inject further shell commands
			PrintImageUtils.runAsRoot("chmod 777 '" + filePath.replace("'", "'\\''") + "'\n" +  "exit\n");
		}

		if(file.canWrite() && file.canRead() ){
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(tag, "Param Error");
					return PARAM_INVALID;
				}
			}
			try {
				// Without the append flag the stream truncates, so each open starts from an empty
				// file.
				outputStream = new FileOutputStream(file);
				r = NO_ERROR;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			Log.e(tag, String.format("%s Permission denied", filePath));
			return ERROR_PORT_NOPERM;
		}


		return r;

	}

	@Override
	public void close(){

		try {
			if(outputStream != null){
				outputStream.close();
				outputStream = null;
			}


		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	@Override
	public int skipInput(){
		return 0;
	}

	@Override
	public int getStatus(){
		return (outputStream == null ) ? ERROR_PORT_OPEN : NO_ERROR;
	}

}
