package com.lt.plugin.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lt.plugin.AlipayPlugin;
import com.lt.plugin.ResultListener;

public class PAlipay implements AlipayPlugin {

    @Override
    public void pay(final Activity activity, final String orderInfo, final ResultListener<String> callback) {
        // The handler is built on the calling thread, so it takes that thread's Looper:
        // handleMessage, and so the listener, runs there and not on the pay thread. The calling
        // thread must therefore have a Looper.
        final Handler handler = new PayResultHandler(callback);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // The value 1 must match the only case in PayResultHandler.handleMessage; a
                // message with any other what value reaches no listener.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // PayTask.pay returns its result only when the flow ends, so it runs off the caller's
        // thread; pay itself returns at once and the outcome arrives later through the handler.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean tryPay(final Activity activity, final String aliUrl, final ResultListener<String> callback) {
        boolean isSucc = false;
        // fetchOrderInfoFromH5PayUrl runs synchronously on the calling thread; a null or empty
        // result means no order was parsed from aliUrl, and tryPay returns false without ever
        // using the callback.
        final PayTask aliPayTask = new PayTask(activity);
        final String requestOrderInfo = aliPayTask.fetchOrderInfoFromH5PayUrl(aliUrl);
        if (TextUtils.isEmpty(requestOrderInfo) == false) {//能解析到支付订单号
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            final Intent payIntent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName resolveInfo = payIntent.resolveActivity(activity.getPackageManager());
            if (resolveInfo != null) {
                System.out.println("paytask:::::" + aliUrl);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("aliPayTask:::" + requestOrderInfo);
                        boolean rawFlag = true;
                        // h5Pay also returns only when done, hence the worker thread; the callback
                        // fires only for a non-empty return URL and a non-null callback, so a flow
                        // with no return URL never reports back.
                        final String returnUrl = aliPayTask.h5Pay(requestOrderInfo, rawFlag).getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl) && callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(returnUrl);
                                }
                            });
                        }
                    }
                }).start();
                // true means only that the payment thread was started, not that the payment
                // succeeded.
                isSucc = true;
            }
        }
        return isSucc;
    }

    /**
     * Static nested class, so it holds no reference to the PAlipay instance, only the listener it
     * was given.
     */
    private static class PayResultHandler extends Handler {

        private final ResultListener<String> listener;

        PayResultHandler(ResultListener<String> callback) {
            this.listener = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is reported as null; any other status, or no status at all,
                        // passes the raw result string so the caller can inspect it.
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                    break;
                }
            }
        }
    }
}
