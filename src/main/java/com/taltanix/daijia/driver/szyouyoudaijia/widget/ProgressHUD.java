/*
 * Builds and shows a small progress dialog in one call. show() creates the dialog with the
 * CustomDialog style, places a spinner and the message side by side in a padded LinearLayout,
 * which is horizontal by default, applies the cancel settings, and returns the dialog already
 * showing so the caller can dismiss it later.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.R;

/**
 * A spinner with a message.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        // These 40s are raw pixels, so the padding looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(indeterminate);
        layout.addView(spinner);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
