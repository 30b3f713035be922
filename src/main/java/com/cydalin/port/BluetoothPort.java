/*
 * Connects to a Bluetooth printer by its address over an RFCOMM socket and serves the PrinterPort
 * calls through that socket's streams. The constructor looks up the default adapter, asks the user
 * to switch it on if needed, and records whether the device reports LE or dual mode. open builds
 * and connects the socket and keeps its streams, which write, read, getStatus and close then use;
 * until open succeeds, write returns ERROR_DATA_WR and read returns 0. The adapter and socket are
 * static, so all instances share them, while each instance has its own streams.
 */
package com.cydalin.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BluetoothPort implements PrinterPort{


    private String tag = "Bluetooth";
    /**
     * Must pass checkBluetoothAddress, both for open to connect and for the constructor's LE check
     * to run.
     */
    private String address = "";

    private OutputStream outputStream = null;
    private InputStream  inputStream  = null;

    /**
     * Static, so a second instance's constructor replaces this reference, and a second open
     * replaces the socket below; close on any instance closes whichever socket was opened last.
     */
    private static BluetoothAdapter adapter = null;
    private static BluetoothSocket  socket  = null;

    private Context context = null;
    /**
     * Set only in the constructor and only reported by isBle; open connects the same way either
     * way.
     */
    private boolean bleDevice = false;

    /**
     * An empty address or null context is only logged, not rejected; with a null context no enable
     * request is made, and a null address throws NullPointerException at equals.
     */
    public BluetoothPort(Context context, String address) {

        if(address.equals("")) Log.e(tag, "Address is null");
        if(context == null) Log.e(tag, "context is null");

        this.address = address;
        this.context = context;

        adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter != null){
            if(!adapter.isEnabled()){
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if(this.context != null){
                    // The intent only starts the system dialog; the loop below busy-polls
                    // isEnabled and continues silently if the user has not switched the adapter on
                    // in time.
                    this.context.startActivity(enableBtIntent);
                    // wait up to 5 seconds for the adapter to be switched on
                    long startTime = System.currentTimeMillis();
                    long curtime   = System.currentTimeMillis();
                    while((curtime-startTime) < 5*1000){
                        if(adapter.isEnabled()) break;
                        curtime = System.currentTimeMillis();
                    }
                }
            }
        }

        // getType exists only from API 18. On older systems, without an adapter or with an
        // address that is no Bluetooth address, bleDevice stays false and open reports the fault.
        if(Integer.parseInt(Build.VERSION.SDK) >= 18 && adapter != null && BluetoothAdapter.checkBluetoothAddress(this.address)){
            BluetoothDevice device = adapter.getRemoteDevice(this.address);
            if(device != null ){
                // DUAL counts as well, so a device that supports both classic and LE makes isBle
                // return true.
                if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL){
                    bleDevice = true;
                }
            }
        }
    }

    /**
     * Writes and flushes the whole buffer, returning buffer.length on success, or ERROR_DATA_WR
     * when the port is not open or the write throws.
     */
    @Override
    public int write(byte[] buffer){

        if(outputStream != null){

            try {
                outputStream.write(buffer);
                outputStream.flush();
                return buffer.length;
            } catch (IOException e) {

                e.printStackTrace();
            }

        }

        return ERROR_DATA_WR;
    }

    /**
     * Synchronized, so two callers cannot fill buffers from the stream at the same time. The loop
     * polls every 20 ms and reads only what available() reports, so it never blocks on the stream;
     * the result is the number of bytes read, from 0 up to expect.
     */
    @Override
    public synchronized int read(byte[] buffer, int expect, int timeout){

        int rlen = 0;

        // Clamping keeps the read inside the array: with an 8-byte buffer and expect 10, at most 8
        // bytes are read.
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
                while(rlen < expect && ((curtime-startTime) <= timeout || readable )){

                    try {
                        Thread.currentThread().sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example with timeout 100 ms: 3 bytes arrive by about 80 ms and 2 more by
                    // about 120 ms. The 120 ms pass sets readable, so the loop runs once more past
                    // the deadline and stops at about 140 ms, when a pass finds nothing; it also
                    // stops as soon as expect bytes are in.
                    readable = false;
                    int avail = inputStream.available();
                    // Capping at expect - rlen stops a large backlog from overrunning the
                    // requested count.
                    if(avail > (expect - rlen)) avail = expect - rlen;
                    if(avail > 0 ){
                        rlen += inputStream.read(buffer, rlen, avail);
                        readable = true;
                    }

                    curtime   = System.currentTimeMillis();
                }
            } catch (IOException e) {
                // An IOException ends the loop; bytes already read stay in buffer, and their count
                // is returned.
                e.printStackTrace();
            }
        }

        return rlen;
    }

    /**
     * Events are ignored by this port.
     */
    @Override
    public void onEvent(int event, String param){

    }

    @Override
    public boolean isBle(){
        return bleDevice;
    }

    /**
     * Returns null when there is no adapter, the adapter stays off, the context is null or nothing
     * is paired. Otherwise there is one entry per bonded device, as "[name]address" with withName,
     * or the bare address; a device without a name gives "[null]" followed by its address.
     */
    @Override
    public String[] listDevices(boolean withName){
        String[] names= null;


        if(adapter != null ) {
            if(!adapter.isEnabled()){
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if(context != null) {
                    context.startActivity(enableBtIntent);
                    long startTime = System.currentTimeMillis();
                    long curtime   = System.currentTimeMillis();
                    while((curtime-startTime) < 5*1000){
                        if(adapter.isEnabled()) break;
                        curtime = System.currentTimeMillis();
                    }
                    // Unlike the constructor, this path gives up when the adapter is still off
                    // after the wait.
                    if(!adapter.isEnabled()){
                        Log.e(tag, "BluetoothAdapter is disable");
                        return names;
                    }
                }else{
                    Log.e(tag, "context is null");
                    return names;
                }
            }

            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() <= 0) {
                return names;
            }

            // Sized from the same set that the loop walks, so index stays inside the array.
            names = new String[pairedDevices.size()];
            int index = 0;
            for (BluetoothDevice device : pairedDevices) {
                if(withName)
                    names[index++] = String.format("[%s]%s", device.getName(), device.getAddress());
                else
                    names[index++] = String.format("%s", device.getAddress());
            }

        }

        return names;
    }

    /**
     * Returns NO_ERROR once a socket is connected. It returns ERROR_PORT_OPEN when there is no
     * adapter, the adapter cannot be switched on, or both connect attempts fail, and PARAM_INVALID
     * for an address that fails checkBluetoothAddress.
     */
    @Override
    public int open(){

        int r = NO_ERROR;

        if(adapter == null){
            Log.e(tag, "BluetoothAdapter is null");
            return ERROR_PORT_OPEN;
        }

        if(!adapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if(context != null) {
                context.startActivity(enableBtIntent);
                long startTime = System.currentTimeMillis();
                long curtime   = System.currentTimeMillis();
                while((curtime-startTime) < 5*1000){
                    if(adapter.isEnabled()) break;
                    curtime = System.currentTimeMillis();
                }
                if(!adapter.isEnabled()){
                    Log.e(tag, "BluetoothAdapter is disable");
                    return ERROR_PORT_OPEN;
                }
            }else{
                Log.e(tag, "context is null");
                return ERROR_PORT_OPEN;
            }
        }

        UUID.fromString("C9DF9CF9-CBBE-E473-B58A-F8C4C3C8B272");

        if(!BluetoothAdapter.checkBluetoothAddress(address)){
            Log.e(tag, String.format("%s is not a BluetoothAddress", address));
            return PARAM_INVALID;
        }

        // Discovery is cancelled first because a running scan slows down connection attempts.
        if(adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        BluetoothDevice device = adapter.getRemoteDevice(address);

        // Through reflection, any exception from the lookup, invoke or connect lands in the single
        // catch below and triggers the fallback.
        try{

            // try the hidden RFCOMM channel 1 socket first
            Method m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            socket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));
            socket.connect();
            outputStream = socket.getOutputStream();
            inputStream  = socket.getInputStream();

        }catch(Exception e) {

            e.printStackTrace();

            // fall back to the standard serial port profile service record
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");


            try {
                // The fallback socket replaces the one from the first attempt in the static field.
                socket = device.createRfcommSocketToServiceRecord(uuid);
            } catch (Exception e1) {
                Log.e(tag, "Error creating socket");
                return ERROR_PORT_OPEN;
            }

            try {
                socket.connect();
                outputStream = socket.getOutputStream();
                inputStream  = socket.getInputStream();

            } catch (IOException e1) {
                Log.e(tag, e1.getMessage());
                Log.e(tag, String.format("connect to %s failed", address));
                return ERROR_PORT_OPEN;
            }

        }

        // Reached only after one of the two connects succeeded, so r is still NO_ERROR.
        return r;
    }

    /**
     * Closes the streams and then the shared socket, and pauses 100 ms before returning; the
     * static socket field keeps its reference.
     */
    @Override
    public void close(){

        try {
            if(outputStream != null)
                outputStream.close();
            if(inputStream != null)
                inputStream.close();
            if(socket != null)
                socket.close();
            // A closed port reports itself closed in getStatus and refuses writes.
            outputStream = null;
            inputStream = null;

            // If any close throws, execution jumps past the nulling, so the streams stay set and
            // getStatus still reports the port as open.
            Thread.sleep(100);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Always returns 0; pending input stays in the stream.
     */
    @Override
    public int skipInput(){
        return 0;
    }

    /**
     * Checks only that both streams are set, not that the link is still connected.
     */
    @Override
    public int getStatus(){
        if(inputStream != null && outputStream != null)
            return NO_ERROR;
        else
            return ERROR_PORT_OPEN;
    }
}
