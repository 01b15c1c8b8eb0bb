/*
 * Shows UserBean friend requests in item_newfriend rows and reports taps on their two buttons
 * through Callback. getView fills the avatar and name, resets the row, then chooses the buttons
 * from getStatus(). For a pending row (status "2") it stores the parent AdapterView in list and
 * makes the adapter itself the click listener of both buttons. onClick then turns the tapped
 * button back into a row position with getPositionForView and hands the view and position to the
 * callback. The callback can tell the buttons apart by their Boolean tag.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.bean.UserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Set once in the constructor, and it receives every button tap.
     */
    private Callback callback;
    /**
     * Assigned only while a status "2" row is being bound. That is the only branch that attaches
     * this adapter as a listener, so list is set before onClick can run.
     */
    private AdapterView<?> list;

    @Override
    public void onClick(View v) {
        // The position of the row holding the tapped button.
        callback.click(v, list.getPositionForView(v));
    }

    /**
     * The owner implements this. position is the adapter position of the tapped row, or
     * AdapterView.INVALID_POSITION if the view is no longer in the list.
     */
    public interface Callback {
        void click(View v, int position);
    }

    private List<UserBean> beans;

    public NewFriendAdapter(List<UserBean> beans, Callback callback) {
        this.beans = beans;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflates with the global App.context because this adapter holds no Context of its
            // own.
            view = LayoutInflater.from(App.context).inflate(R.layout.item_newfriend, null);
            viewHolder = new ViewHolder();
            viewHolder.dv = (SimpleDraweeView) view.findViewById(R.id.item_newfriend_dv);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_newfriend_tv_name);
            viewHolder.tv_autograph = (TextView) view.findViewById(R.id.item_newfriend_tv_autograph);
            viewHolder.tv_yes = (TextView) view.findViewById(R.id.newfriend_tv_yes);
            viewHolder.tv_no = (TextView) view.findViewById(R.id.newfriend_tv_no);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserBean bean = beans.get(i);
        // Uri.parse needs a non-null string, so getPortrait() must not be null.
        viewHolder.dv.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv_name.setText(bean.getName());
         // getStatus() must not be null, because equals is called on it. A row starts as the
         // layout draws it (both buttons, no success marker), as a reused view may show another
         // status. Status "1" hides both buttons and shows the success marker. Status "3" hides
         // tv_yes and gives tv_no a fixed label.
         viewHolder.tv_yes.setVisibility(View.VISIBLE);
         viewHolder.tv_no.setVisibility(View.VISIBLE);
         viewHolder.tv_no.setText("拒绝");
         view.findViewById(R.id.item_newfriend_success).setVisibility(View.GONE);
         if (bean.getStatus().equals("1")){
             viewHolder.tv_yes.setVisibility(View.GONE);
             viewHolder.tv_no.setVisibility(View.GONE);
             view.findViewById(R.id.item_newfriend_success).setVisibility(View.VISIBLE);
         }else if (bean.getStatus().equals("2")){
             // Assumes that the parent passed to getView is the AdapterView, such as a ListView,
             // that shows this adapter.
             list=(AdapterView<?>) viewGroup;
             viewHolder.tv_yes.setOnClickListener(this);
             viewHolder.tv_no.setOnClickListener(this);
             // tv_yes is tagged true and tv_no false, so the callback can read v.getTag() to tell
             // accept from decline.
             viewHolder.tv_yes.setTag(true);
             viewHolder.tv_no.setTag(false);
         }else if (bean.getStatus().equals("3")){
             viewHolder.tv_yes.setVisibility(View.GONE);
             viewHolder.tv_no.setText("已拒绝");
         }
        return view;
    }

    class ViewHolder {
        SimpleDraweeView dv;
        TextView tv_name, tv_autograph, tv_yes, tv_no;
    }
}
