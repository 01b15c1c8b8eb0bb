/*
 * Renders QBean posts in item_q rows and handles two per-post actions: liking, and a popup menu
 * with share, block and report entries. The constructor builds one HintPopupWindow for all rows,
 * pairing three labels with three listeners by index. Tapping a row's down arrow shows the popup
 * and stores that post's uid in bid and its id in sid. The block and report listeners send those
 * fields to the server through XutilsHelper.XutilsPost, so they act on the post whose menu was
 * opened most recently. A like posts at once and raises the on-screen count by one without waiting
 * for the reply.
 */
package com.example.wyd.school.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.HintPopupWindow;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.bean.QBean;
import com.example.wyd.school.fragment.FriendQFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QAdapter extends BaseAdapter {
    private List<QBean> beans;
    /**
     * One popup is shared by every row. Which post it acts on depends only on bid and sid.
     */
    private HintPopupWindow hintPopupWindow;

    public QAdapter(final List<QBean> beans) {
        this.beans = beans;
        mData = new ArrayList<>();
        // The label order must match the clickList order, because the popup pairs each label with
        // the listener at the same index.
        ArrayList<String> strList = new ArrayList<>();
        strList.add("分享");
        strList.add("不看他的朋友圈");
        strList.add("举报");
        ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
        View.OnClickListener clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share only shows a toast and sends nothing.
                ToastUtils.showShortToast("分享");
                // Each listener closes the popup after acting, but only if it is still showing.
                if (hintPopupWindow.isShow())
                    hintPopupWindow.dismissPopupWindow();
            }
        };
        View.OnClickListener clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses bid as it was set by the most recent down-arrow tap.
                PingBi();
                if (hintPopupWindow.isShow())
                    hintPopupWindow.dismissPopupWindow();
            }
        };
        View.OnClickListener clickListener3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JuBao();
                if (hintPopupWindow.isShow())
                    hintPopupWindow.dismissPopupWindow();
            }
        };
        clickList.add(clickListener1);
        clickList.add(clickListener2);
        clickList.add(clickListener3);
        // The popup takes its context from the static MainActivity.mainActivity, not from a
        // Context passed in.
        hintPopupWindow = new HintPopupWindow(MainActivity.mainActivity, strList, clickList);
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
        final QBean bean = beans.get(i);
        final QhfAdapter qhfAdapter = new QhfAdapter(bean.getHfInfo());
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(App.context).inflate(R.layout.item_q, null);
            viewHolder.sdv_pic = (SimpleDraweeView) view.findViewById(R.id.item_q_dv);
            viewHolder.sdv2 = (SimpleDraweeView) view.findViewById(R.id.item_q_dv2);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.item_q_tv_name);
            viewHolder.tv_school = (TextView) view.findViewById(R.id.item_q_tv_school);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.item_q_tv_content);
            viewHolder.tv_zan = (TextView) view.findViewById(R.id.item_q_tv_zan);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.item_q_tv_time);
            viewHolder.tv_ping = (TextView) view.findViewById(R.id.item_q_tv_ping);
            viewHolder.tv_look = (TextView) view.findViewById(R.id.item_q_tv_look);
            viewHolder.iv_down = (ImageView) view.findViewById(R.id.item_q_down);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();
        viewHolder.sdv_pic.setImageURI(Uri.parse(bean.getPortrait()));
        viewHolder.tv_name.setText(bean.getName());
        // Joins the class name and the specialty with two tab characters.
        viewHolder.tv_school.setText(bean.getClassname() + "\t\t" + bean.getSpecialty());
        viewHolder.tv_content.setText(bean.getContent());
        viewHolder.tv_time.setText(TimeUtils.millis2String(bean.getAdd_time() * 1000L));
        viewHolder.tv_zan.setText(bean.getZan());
        viewHolder.tv_ping.setText(bean.getHf());
        viewHolder.tv_look.setText(bean.getClick());
        LogUtils.i(bean.getImage() + "-----");
        // The second image is shown only when getImage() is not null and not whitespace-only;
        // a reused row is hidden again otherwise.
        if (!StringUtils.isSpace(bean.getImage())) {
            viewHolder.sdv2.setVisibility(View.VISIBLE);
            viewHolder.sdv2.setImageURI(Uri.parse(bean.getImage()));
        } else {
            viewHolder.sdv2.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled view always refers to its
        // current bean.
        viewHolder.iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPopupWindow.showPopupWindow(v);
                // Stores the target user and post for the menu listeners, which read these fields
                // when an entry is tapped.
                bid = bean.getUid();
                sid = bean.getId();
            }
        });

        // A final copy of the holder, so the anonymous listener below can capture it.
        final ViewHolder holder = viewHolder;
        viewHolder.tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddZan(bean.getId());
                // Parses the displayed count and adds one, so "5" becomes "6". Text that is not a
                // number throws NumberFormatException.
                int i = Integer.valueOf(holder.tv_zan.getText().toString()) + 1;
                holder.tv_zan.setText("" + i);
            }
        });
        return view;
    }

    /**
     * Public and static, so other classes can send a like. It posts the current user's id from
     * App.UserSp and the post id sid to Constant.ADDZAN.
     */
    public static void AddZan(final String sid) {
        final JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ADDZAN, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                // Both outcomes show the server's msg, so status only chooses between identical
                // actions.
                if (object.getInt("status") == 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
                } else ToastUtils.showShortToast(object.getString("msg"));
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    //屏蔽
    private void PingBi() {
        // Posts the current user id and bid to Constant.ADDBLACK.
        final JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("bid", bid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ADDBLACK, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
                    // On status 1 the feed is reloaded through the static
                    // FriendQFragment.getData(true), so the list reflects the block.
                    FriendQFragment.getData(true);
                } else ToastUtils.showShortToast(object.getString("msg"));
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    /**
     * Both fields stay null until a down arrow is tapped, and each tap overwrites them.
     */
    private String bid;//屏蔽用户id
    private String sid;//举报动态id
    private Integer index = -1;
    private String cid = null;
    private String cname = null;
    private List<Map<String, Object>> mData;


    //举报
    private void JuBao() {
        // Posts the current user id and sid, the post whose menu was opened last, to
        // Constant.ADDREPORT and shows the server's msg.
        final JSONObject object = new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
            object.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.ADDREPORT, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                JSONObject object = new JSONObject(result);
                if (object.getInt("status") == 1) {
                    ToastUtils.showShortToast(object.getString("msg"));
                } else ToastUtils.showShortToast(object.getString("msg"));
            }

            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }


    class ViewHolder {
        SimpleDraweeView sdv_pic, sdv2;
        TextView tv_name, tv_school, tv_content, tv_zan, tv_time, tv_ping, tv_look;
        ImageView iv_down;
    }
}
