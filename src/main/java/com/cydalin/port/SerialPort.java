/*
 * Drives a serial printer through a zqcom device opened on a node under /dev at a chosen baud
 * rate. The constructor only records the path and baud rate. open creates the device and takes its
 * streams, which write, read, skipInput and getStatus use until close releases them. listDevices
 * scans /dev for serial-like node names.
 */
package com.cydalin.port;

import android.util.Log;
import android.zqcom.zqcom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort implements PrinterPort{

	private String tag      = "COM";
	private String path     = "";
	private int baudRate    = 9600;
	/**
	 * Always 0; passed unchanged to zqcom by open.
	 */
	private int flags       = 0;

	private OutputStream    outputStream = null;
	private InputStream     inputStream  = null;

	// Each port has its own device, so closing one port leaves another's open.
	private zqcom serialDevice = null;

	public SerialPort(String path, int baudrate) {

		if(path.equals("")) Log.e(tag, "the serial path is null");
		// An unsupported rate is logged, but it is still stored and used by open.
		if(baudrate != 2400 && baudrate != 4800 && baudrate != 9600 &&
		   baudrate != 19200&& baudrate != 38400&& baudrate != 57600 && baudrate != 115200) Log.e(tag, String.format("the baudrate %d is not supported", baudrate));

		this.path = path;
		this.baudRate = baudrate;
	}

	/**
	 * Writes without flushing, and returns buffer.length, or ERROR_DATA_WR when the port is not
	 * open or the write throws.
	 */
	@Override
	public int write(byte[] buffer){

		if(outputStream != null){

			try {
				outputStream.write(buffer);
				return buffer.length;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return ERROR_DATA_WR;
	}

	/**
	 * Polls the same way as the Bluetooth read, every 20 ms and only over available bytes, but is
	 * not synchronized.
	 */
	@Override
	public int read(byte[] buffer, int expect, int timeout){

		int rlen = 0;

		if(buffer.length < expect){
			Log.e(tag, String.format("the Read buffer is Out of Bound[%d < %d]", buffer.length, expect));
			expect = buffer.length;
		}

		if(inputStream != null){


			long startTime = System.currentTimeMillis();
			long curtime   = System.currentTimeMillis();
			boolean readable = false;
			try {
				// keep reading past the timeout as long as data is still arriving
				while(rlen < expect &&  ((curtime-startTime) <= timeout || readable ) ){
					try {
						Thread.currentThread().sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					readable = false;
					int avail = inputStream.available();
					if(avail > (expect - rlen)) avail = expect - rlen;
					if(avail > 0 ){
						rlen += inputStream.read(buffer, rlen, avail);
						readable = true;
					}

					curtime   = System.currentTimeMillis();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return rlen;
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

		final String devPath = "/dev";

		String prefixes[] = {"ttyS", "ttyUSB", "ttyMT", "ttyACM", "s3c2410_serial","lp"};

		String[] allDev = null;

		File devDir = new File(devPath);
		File[] nodes = devDir.listFiles();



		// listFiles gives null when /dev cannot be listed; the method then returns null, as it
		// also does when no node matches.
		if(nodes != null){
			int count = 0;
			for(int j = 0; j < nodes.length; j++){
				// No node name can start with two of these prefixes, so each node is counted at
				// most once.
				for(int jj = 0; jj < prefixes.length; jj++){
					if(nodes[j].getAbsolutePath().startsWith("/dev/" + prefixes[jj]) ){

						count++;
					}
				}
			}
			if(count > 0){
				allDev =  new String[count];

				int index = 0;
				// This pass uses the same test as the count, so it fills exactly count entries; it
				// walks from the end, so the result is in reverse listFiles order.
				for(int j = nodes.length -1; j >= 0; j--){
					for(int jj = 0; jj < prefixes.length; jj++){
						if(nodes[j].getAbsolutePath().startsWith("/dev/" + prefixes[jj]) ){
							allDev[index++] = nodes[j].getAbsolutePath();
						}
					}

				}

			}

		}

		return allDev;
	}

	@Override
	public int open(){


		int r = NO_ERROR;

		try{

			// The path is joined onto /dev/, so it is a node name such as ttyS1 rather than a full
			// path.
			serialDevice = new zqcom(new File("/dev/" + path), baudRate, flags);
			outputStream = serialDevice.getOutputStream();
			inputStream  = serialDevice.getInputStream();
		}catch(SecurityException e){

			e.printStackTrace();
			// A SecurityException maps to ERROR_PORT_NOPERM and an IOException to ERROR_PORT_OPEN;
			// other runtime exceptions propagate to the caller.
			r = ERROR_PORT_NOPERM;

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, String.format("connect to %s:%d failed", path, baudRate));
			r = ERROR_PORT_OPEN;
		}

		return r;
	}

	@Override
	public void close(){

		try {

			if(outputStream != null)
				outputStream.close();
			if(inputStream != null)
				inputStream.close();

			if(serialDevice != null){
				serialDevice.close();
			}
			// A closed port reports itself closed in getStatus and refuses writes.
			outputStream = null;
			inputStream = null;
			serialDevice = null;
		} catch (IOException e) {

			// If any close throws, the fields keep their values, and getStatus still reports the
			// port as open.
			e.printStackTrace();
		}

	}

	/**
	 * Discards only the bytes available right now and returns the count that skip dropped; it
	 * returns 0 when nothing is pending, the port is not open, or an error occurs.
	 */
	@Override
	public int skipInput(){
		if(inputStream != null){
			try {
				int avail = inputStream.available();
				if(avail > 0){
					return (int)inputStream.skip(avail);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return 0;
	}


	/**
	 * Checks only that open set both streams and close has not cleared them.
	 */
	@Override
	public int getStatus(){
		if(inputStream != null && outputStream != null)
			return NO_ERROR;
		else
			return ERROR_PORT_OPEN;
	}

}
