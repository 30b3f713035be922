/*
 * Stand-in for the "more" dialog of the Aliyun player SDK's UI (not served by any registry): a
 * plain dialog that shows the view it is given.
 */
package com.aliyun.vodplayerview.d.a;

import android.app.Dialog;
import android.content.Context;

public class a_2 extends Dialog {

    public a_2(Context context) {
        super(context);
    }
}
