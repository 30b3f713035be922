/*
 * Base for asynchronous requests that report one outcome to a callback. execute runs the
 * subclass's doWork on the player engine's executor, on a new thread when that executor is null,
 * or inline when the handler is off. sendSuccessResult and sendErrorResult pack results into a
 * Message: what is 1 for success and 0 for error, and the request id goes in its Bundle. The
 * Message is either posted to the main looper or dispatched at once, and forwarder then passes it
 * to the listener if one is set.
 */
package com.aliyun.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alivc.player.VcPlayerLog;
import com.aliyun.b.player.PlayerEngine;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public abstract class BaseRequest {

    /**
     * Where signed requests go, formatted with the service ("vod" or "mts") and the region. A run
     * against another server sets it to that server's address.
     */
    public static String endpointFormat = "https://%s.%s.aliyuncs.com/";

    public static interface ResultCallback<T> {

        void onSuccess(T result, String requestId);

        void onError(int code, String message, String requestId);
    }

    private ResultCallback listener = null;
    private MainHandler handler;
    public WeakReference<Context> context;
    /**
     * This flag is read when execute starts and again on each result, so set it before execute.
     * With it off, doWork and the callbacks run on the thread that calls execute.
     */
    private boolean useHandler = true;

    /**
     * Relays each result to the listener and does nothing when the listener is null, so a request
     * built without a callback still runs.
     */
    private ResultCallback forwarder = new ResultCallback() {
        @Override
        public void onSuccess(Object result,String requestId) {
            if(listener != null){
                listener.onSuccess(result,requestId);
            }
        }

        @Override
        public void onError(int code, String message,String requestId) {
            if(listener != null){
                listener.onError(code,  message,requestId);
            }
        }
    };

    public BaseRequest(Context context, ResultCallback listener) {
        this.context = new WeakReference<>(context);
        this.listener = listener;
        handler = new MainHandler(this);
    }

    public void setUseHandler(boolean useHandler) {
        this.useHandler = useHandler;
    }

    /**
     * A missing Bundle leaves the request id as an empty string, and any what other than 1 or 0 is
     * dropped.
     */
    private void dispatchMessage(Message msg) {
        String msgRequestId = "";
        Bundle bundle = msg.getData();
        if (bundle != null) {
            msgRequestId = bundle.getString("requestId", "");
        }
        if (msg.what == 1) {
            VcPlayerLog.d("0824","dealMsg obj = " + msg.obj);
            forwarder.onSuccess(msg.obj,msgRequestId);
        } else if (msg.what == 0) {
            forwarder.onError(msg.arg1, (String) msg.obj,msgRequestId);
        }
    }

    public void execute() {
        if (useHandler) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseRequest.this.doWork();
                }
            };
            ExecutorService pool = PlayerEngine.getExecutor();
            if (pool == null) {
                new Thread(runnable, "BaseRequest").start();
            } else {
                pool.execute(runnable);
            }
        } else {
            doWork();
        }
    }

    public abstract void doWork();

    /**
     * This class only sets the flag; each doWork implementation decides whether to check it, since
     * nothing here blocks sending a result after cancel.
     */
    protected boolean cancelled = false;

    public void cancel() {
        cancelled = true;
        onCancel();
    }

    public abstract void onCancel();

    public void sendSuccessResult(Object result,String requestId) {
        VcPlayerLog.d("0824","sendSuccessResult obj = " + result);
        Message msg = createMessage();
        msg.what = 1;
        msg.obj = result;
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestId);
        msg.setData(bundle);
        deliverMessage(msg);
    }

    public void sendErrorResult(int code, String info,String requestId) {
        Message msg = createMessage();
        msg.what = 0;
        msg.arg1 = code;
        msg.obj = info;
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestId);
        msg.setData(bundle);
        deliverMessage(msg);
    }

    private Message createMessage() {
        // Pooled messages need the handler. Without it a plain Message is built, because it goes
        // straight to dispatchMessage.
        return useHandler ? handler.obtainMessage() : new Message();
    }

    private void deliverMessage(Message msg) {
        if (useHandler) {
            handler.sendMessage(msg);
        } else {
            dispatchMessage(msg);
        }
    }

    /**
     * Bound to the main looper, so posted results reach the listener on the UI thread whichever
     * thread sent them.
     */
    private static class MainHandler extends Handler {

        private BaseRequest owner;

        public MainHandler(BaseRequest owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner != null) {
                owner.dispatchMessage(msg);
            }
            super.handleMessage(msg);
        }

    }
}
