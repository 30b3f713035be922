/*
 * Stand-in for the "more" dialog of the Aliyun player SDK's UI (not served by any registry): a
 * plain dialog that shows the view it is given.
 */
package com.aliyun.vodplayerview.view.choice;

import android.app.Dialog;
import android.content.Context;

public class AlivcShowMoreDialog extends Dialog {

    public AlivcShowMoreDialog(Context context) {
        super(context);
    }
}
