// Stand-in for JPTabBar 1.x: a row of tabs (icon over title) built from the host activity's
// @Titles, @NorIcons and @SeleIcons fields; child i is tab i and tapping it calls setSelectTab(i).
package com.jpeng.jptabbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;

public class JPTabBar extends LinearLayout {
    private String[] titles;
    private int[] norIcons, seleIcons;
    private OnTabSelectListener listener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Context c = context; titles == null; c = ((ContextWrapper) c).getBaseContext()) {
            readFields(c);
            if (!(c instanceof ContextWrapper)) break;
        }
        for (int i = 0; titles != null && i < titles.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            int icon = (int) (26 * getResources().getDisplayMetrics().density);
            tab.addView(new ImageView(context), new LayoutParams(icon, icon));
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setTextSize(12);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show(0);
    }

    private void readFields(Context c) {
        try {
            for (Field f : c.getClass().getDeclaredFields()) {
                if (f.getAnnotations().length == 0) continue;
                f.setAccessible(true);
                if (f.isAnnotationPresent(Titles.class)) titles = (String[]) f.get(c);
                if (f.isAnnotationPresent(NorIcons.class)) norIcons = (int[]) f.get(c);
                if (f.isAnnotationPresent(SeleIcons.class)) seleIcons = (int[]) f.get(c);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This stub builds no middle button, so it never calls onClickMiddle, though JPTabBar can show
     * one.
     */
    public void setTabListener(OnTabSelectListener l) {
        listener = l;
    }

    public void setSelectTab(int index) {
        show(index);
        if (listener != null) listener.onTabSelect(index);
    }

    /**
     * Title colours are fixed here, while JPTabBar takes its selected and normal colours from XML
     * attributes.
     */
    private void show(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean on = i == selected;
            tab.setSelected(on);
            ((ImageView) tab.getChildAt(0)).setImageResource(on && seleIcons != null ? seleIcons[i] : norIcons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(on ? 0xFF2196F3 : 0xFF888888);
        }
    }
}
