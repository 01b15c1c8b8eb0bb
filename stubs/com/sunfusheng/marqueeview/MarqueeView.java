// Stand-in for sunfusheng MarqueeView: one TextView child that shows the notices in turn, every 3 s;
// tapping it reports the index of the notice shown.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private final TextView line;
    private final List<CharSequence> items = new ArrayList<>();
    private int index;
    private OnItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % items.size();
            line.setText(items.get(index));
            // The text changes with no animation and at a fixed 3 s interval, while MarqueeView
            // animates each change and takes its interval from an XML attribute.
            postDelayed(this, 3000);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = new TextView(context);
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !items.isEmpty()) listener.onItemClick(index, line);
            }
        });
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startWithList(List<? extends CharSequence> notices) {
        removeCallbacks(next);
        items.clear();
        items.addAll(notices);
        index = 0;
        line.setText(items.isEmpty() ? "" : items.get(0));
        if (items.size() > 1) postDelayed(next, 3000);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
