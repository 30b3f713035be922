/*
 * Stand-in for the ActionSheet library (a bottom sheet of choices; not served by any registry):
 * the builder and listener the app calls, shown as a plain list dialog with a cancel button.
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * createBuilder ignores its FragmentManager, which the library uses to add the sheet as a
 * fragment; here an AlertDialog lists the items, with the cancel title as its negative button, and
 * the returned ActionSheet holds no state and cannot be dismissed through it.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelTitle;
        private String[] items = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(int resId) {
            cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Tells the listener the item chosen, then that the sheet closed (cancelled or not). */
        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            final boolean[] cancelled = {true};
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelled[0] = false;
                            if (listener != null) {
                                listener.onOtherButtonClick(sheet, which);
                            }
                        }
                    })
                    .setNegativeButton(cancelTitle, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (listener != null) {
                                listener.onDismiss(sheet, cancelled[0]);
                            }
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.show();
            return sheet;
        }
    }
}
