// Stand-in for bigkoo SVProgressHUD: a modal Dialog with a spinner and a status line.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD extends Dialog {
    private final TextView status;

    public SVProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(context));
        status = new TextView(context);
        box.addView(status);
        setContentView(box);
        setCancelable(false);
    }

    public void showWithStatus(String text) {
        status.setText(text);
        show();
    }
}
