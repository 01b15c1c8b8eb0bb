/*
 * Shows the user's friends as an expandable list of groups, loaded by sending the stored user id
 * to the friend-list endpoint. getData parses the answer into static lists kept side by side
 * (group names, group ids, friends per group, plus a name array) and registers a RongIM user-info
 * provider that looks friends up by id in those lists. Each instance inflates and loads once, and
 * the first successful load binds an adapter to its list view. Tapping a friend starts a RongIM
 * private chat, and a long press offers group management.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.MyExpandableListView;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.FenzuActivity;
import com.example.wyd.school.activity.NewFriendActivity;
import com.example.wyd.school.adapter.ExpandableAdapter;
import com.example.wyd.school.bean.UserBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
@SuppressLint("ValidFragment")
public class FriendMeFragment extends Fragment implements View.OnClickListener {
    private TextView tv_newfriend;
    /**
     * Static so the static getData can reach it. It is null until initView runs, and until then
     * getData fills the lists but binds no adapter.
     */
    private static MyExpandableListView expandableListView;

    /**
     * Index i holds the friends of groups.get(i). The child-click handler and the RongIM provider
     * both read it as friends.get(group).get(child).
     */
    private static List<List<UserBean>> friends = new ArrayList<>();
    public static List<String> groups = new ArrayList<>();
    public static List<String> gids = new ArrayList<>();
    /**
     * Sized to the group count of the last status-1 answer. It is null until one arrives and is
     * left as it was when a later answer fails.
     */
    public static String[] groupstrs;
    /**
     * Kept for the life of the instance, so a later onCreateView returns the same tree and data
     * without a new request.
     */
    private View view;

    /**
     * Static and shared with getData. It is created once per instance from the groups and friends
     * lists.
     */
    private static ExpandableAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view=inflater.inflate(R.layout.fragment_friendme,null);
            initView();
            getData();
        }
        // A kept view may still sit in the container of an earlier onCreateView. Detaching it lets
        // the framework add it again, since adding a view that already has a parent throws.
        ViewGroup parent= (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }

        return view;
    }
    /**
     * Static so other screens can trigger a reload. It fills the lists even before initView has
     * run, and the list view once initView has created it.
     */
    public static void getData(){
        JSONObject object=new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with the object
            // as it stands.
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETFRIENDLIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // An unparsable body throws JSONException out of onSuccess before any list is
                // touched.
                JSONObject object=new JSONObject(result);
                LogUtils.i(result);
                // All three lists are cleared before the status check, so a response whose status
                // is not 1 still empties them, and the adapter is told so below.
                groups.clear();
                friends.clear();
                gids.clear();
                if (object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    groupstrs=new String[data.length()];
                    for (int i = 0; i <data.length() ; i++) {
                        JSONObject obj = data.getJSONObject(i);
                        groups.add(obj.getString("name"));
                        groupstrs[i]=obj.getString("name");
                        gids.add(obj.getString("id"));
                        if (obj.has("child")){//有没有好友
                            JSONArray child = obj.getJSONArray("child");
                            List<UserBean> beans=new ArrayList<>();
                            for (int j = 0; j < child.length(); j++) {
                                UserBean bean = App.gson.fromJson(child.get(j).toString(), UserBean.class);
                                beans.add(bean);
                                // The second argument true asks RongIM to cache the UserInfo this
                                // provider returns. It answers for the friend whose id is asked,
                                // in whichever group.
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                    @Override
                                    public UserInfo getUserInfo(String s) {
                                        // The lookup reads the static friends list at call time,
                                        // so it sees the lists as they are when RongIM asks. It
                                        // returns null if no friend has that id.
                                        for (List<UserBean> list : friends) {
                                            for (UserBean friend : list) {
                                                if (friend.getFid().equals(s)) {
                                                    UserInfo userInfo=new UserInfo(friend.getFid(),
                                                            friend.getName(), Uri.parse(friend.getPortrait()));

                                                    return userInfo;
                                                }
                                            }
                                        }
                                        return null;
                                    }
                                },true);
                            }
                            // Added only after the whole child array is parsed, so friends.get(i)
                            // lines up with groups.get(i).
                            friends.add(beans);
                        }else {
                            // A group without friends still takes its place, so friends stays
                            // aligned with groups.
                            friends.add(new ArrayList<UserBean>());
                        }
                    }
                    // The adapter is created and bound on the first successful load with the list
                    // view shown. Later loads refill the same list objects in place, so notifying
                    // is enough.
                    if (adapter==null&&expandableListView!=null){
                        // The adapter is handed the same groups and friends list objects that
                        // later loads clear and refill.
                        adapter=new ExpandableAdapter(groups,friends);
                        expandableListView.setAdapter(adapter);
                    }else if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // The lists were cleared above, so this redraws an empty list.
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }
            // Nothing is done on error, so the lists and adapter keep the last loaded state.
            @Override
            public void onError(String ex) throws JSONException {
            }
        });
    }
    /**
     * New list objects replace the static ones instead of clearing them, so this instance's loads
     * fill lists of its own.
     */
    private void initView() {
        friends = new ArrayList<>();
        groups = new ArrayList<>();
        gids = new ArrayList<>();
        // A new instance binds a new list view, so the adapter of an earlier one is not reused.
        adapter = null;

        tv_newfriend= (TextView) view.findViewById(R.id.friend_tv_newfriend);
        tv_newfriend.setOnClickListener(this);

        expandableListView= (MyExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setLongClickable(true);
        // Any row, group or friend, opens an action sheet with a cancel button and one item.
        // Position 0, that item, starts FenzuActivity.
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {


                new AlertView(null,null,"取消",null,
                        new String[]{"分组管理"}, getContext(),
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                        if (position==0){
                            Intent intent=new Intent(getContext(),FenzuActivity.class);
                            startActivity(intent);
                        }
                    }
                }).setCancelable(true).show();
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group index and i1 the child index into friends, the lists the adapter
                // was given when it was built.
                RongIM.getInstance().startPrivateChat(getContext(),
                        friends.get(i).get(i1).getFid(),
                        friends.get(i).get(i1).getName());
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the new-friend text is registered with this listener, so only that id is matched.
        switch (view.getId()) {
            case R.id.friend_tv_newfriend:
                Intent intent = new Intent(getContext(), NewFriendActivity.class);
                startActivity(intent);
                break;
        }
    }
}
