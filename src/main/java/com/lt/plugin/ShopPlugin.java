/*
 * open shows a target chosen by ShopAction in an OpenMode, with optional extra params, and reports
 * the outcome through openShopCallBack. ShopConfig and ShopSession are empty Serializable holders.
 */
package com.lt.plugin;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

public interface ShopPlugin {
    enum OpenMode { Auto, Native, H5 }
    enum ShopAction { Detail, Shop, Url, AddCart, Cart, Order }

    class ShopConfig implements Serializable {
    }
    class ShopSession implements Serializable {
    }
    void open(Activity context, OpenMode openMode, ShopAction shopAction, String detailUrl,
              ShopConfig config, ShopSession session,
              HashMap<String, String> exParams, ValueCallback2<Integer, String> openShopCallBack);
}
