/*
 * Common contract for the Bluetooth, file and serial printer ports. open must succeed before write
 * or read, and failures are reported with the negative codes below, while NO_ERROR is zero.
 */
package com.cydalin.port;

public interface PrinterPort {

	static final public int NO_ERROR           = 0;
	static final public int ERROR_DATA_WR      = -2;
	static final public int ERROR_PORT_NOPERM  = -4;
	static final public int PARAM_INVALID      = -5;
	static final public int ERROR_PORT_OPEN    = -1;

	public int write(byte[] buffer);

	public int read(byte[] buffer, int expect, int timeout);

	public void onEvent(int event, String param);

	public boolean isBle();

	public String[] listDevices(boolean withName);

    public int open();

    public void close();

	public int skipInput();

	public int getStatus();
}
