/*
 * Lists incoming friend entries from Constant.HANDLELIST and answers each one through
 * Constant.HANDLEFRIEND. The adapter's callback passes the tapped button and its row. A true
 * Boolean tag on the button opens an action sheet of FriendMeFragment.groupstrs, and a false tag
 * posts a type 2 request at once. The row index waits in count between the button tap and the
 * sheet's onItemClick. onItemClick posts a type 1 request with the group id taken from
 * FriendMeFragment.gids at the picked index. On a status 1 reply, the row's status is changed
 * locally to "1" or "3" and the list is redrawn. A type 1 success also reloads FriendMeFragment's
 * data.
 */
package com.example.wyd.school.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.NewFriendAdapter;
import com.example.wyd.school.bean.UserBean;
import com.example.wyd.school.fragment.FriendMeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    private ImageView iv_back;
    private ListView lv;
    private NewFriendAdapter adapter;
    private List<UserBean> beans;
    /**
     * Holds the row index stored by the adapter callback. onItemClick reads it once the sheet
     * reports a pick, so it refers to the last row whose button was tapped.
     */
    private  int count;
    /**
     * Holds the group id. It is assigned only in onItemClick, and type 2 requests send whatever
     * value it holds at that moment.
     */
    private String gid;
    private String nid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        initView();
        // The friend list and the group lists load at the same time and separately, so the sheet
        // shows whatever FriendMeFragment holds when it opens.
        getData();
        // The group sheet reads FriendMeFragment's lists: load them for this account.
        FriendMeFragment.getData();
    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("uid", App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.HANDLELIST, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtils.i(result);
                // The helper passes the raw reply text. A status of 1 is treated as success, and
                // any other status shows the server's msg.
                JSONObject object=new JSONObject(result);
                if (object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    // Rows are appended without clearing the list. getData runs only from
                    // onCreate, where beans starts empty.
                    for (int i=0;i<data.length();i++){
                        UserBean bean=App.gson.fromJson(data.getJSONObject(i).toString(),UserBean.class);
                        beans.add(bean);
                    }
                    // The adapter is built once per successful load. Its callback holds both
                    // answer paths and reads the same beans list.
                    adapter = new NewFriendAdapter(beans, new NewFriendAdapter.Callback() {
                        @Override
                        public void click(View v, final int position) {
                            count=position;
                            // The adapter is expected to put a Boolean tag on the button. true
                            // leads to the group sheet and false to the immediate type 2 request.
                            if ((boolean) v.getTag()){
                                // This activity is passed as the sheet's listener, so the pick
                                // arrives in onItemClick below rather than in this callback.
                                new AlertView("请选择分组", null, "取消",
                                        null,
                                        FriendMeFragment.groupstrs,
                                        NewFriendActivity.this,
                                        AlertView.Style.ActionSheet,
                                        NewFriendActivity.this).setCancelable(true).show();
                            }else {
                                JSONObject object=new JSONObject();
                                try {
                                    object.put("uid", App.UserSp.getString("id"));
                                    // On this path nid comes from the entry's getFid.
                                    object.put("nid",beans.get(position).getFid());
                                    // A type 2 request sends this group id too, even though no
                                    // sheet is shown on this path.
                                    object.put("gid",gid);
                                    object.put("type",2);
                                    XutilsHelper.XutilsPost(Constant.HANDLEFRIEND, object.toString(), new XutilsHelper.ComBack() {
                                        @Override
                                        public void onSuccess(String result) throws JSONException {
                                            LogUtils.i(result);
                                            JSONObject object=new JSONObject(result);
                                            if (object.getInt("status")==1){
                                               ToastUtils.showShortToast(object.getString("msg"));
                                                // The status is changed locally to "3" (rejected)
                                                // and the adapter redrawn, so the row updates
                                                // without reloading the list.
                                                beans.get(position).setStatus("3");
                                               // notifyDataSetChanged redraws all visible rows, so
                                               // the changed status shows at once.
                                               adapter.notifyDataSetChanged();
                                            }else{
                                                ToastUtils.showShortToast(object.getString("msg"));
                                            }
                                        }
                                        @Override
                                        public void onError(String ex) throws JSONException {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // The list is attached only after a successful load. A failed status leaves
                    // the ListView with no adapter.
                    lv.setAdapter(adapter);
                }else{
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }
            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.newfriend_back);
        lv = (ListView) findViewById(R.id.newfriend_lv);
        iv_back.setOnClickListener(this);
        // beans must exist before getData, because the reply callback appends to it.
        beans= new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newfriend_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // position is the index picked in the group sheet. count is the row remembered from the
        // button click. 取消 reports -1 and just closes the sheet.
        if (position < 0 || position >= FriendMeFragment.gids.size()) {
            return;
        }
        LogUtils.i(FriendMeFragment.gids.get(position));
        // groupstrs supplies the sheet's labels and gids supplies the ids, both read at the same
        // index, so the two lists must stay aligned.
        gid= FriendMeFragment.gids.get(position);
        JSONObject object=new JSONObject();
        try {
            LogUtils.i(beans.get(count).getFid()+"----"+gid);
            object.put("uid", App.UserSp.getString("id"));
            // On this path nid comes from the entry's getId, while the type 2 path sends getFid.
            object.put("nid",beans.get(count).getId());
            object.put("gid",gid);
            // Type 1 marks the group path, which carries the gid just picked.
            object.put("type",1);
            XutilsHelper.XutilsPost(Constant.HANDLEFRIEND, object.toString(), new XutilsHelper.ComBack() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    LogUtils.i(result);
                    JSONObject object=new JSONObject(result);
                    if (object.getInt("status")==1){
                        ToastUtils.showShortToast(object.getString("msg"));
                        // Status "1" is written locally, so the row redraws without reloading the
                        // list.
                        beans.get(count).setStatus("1");
                        adapter.notifyDataSetChanged();
                        // FriendMeFragment's lists are reloaded so they take in the change the
                        // server just confirmed.
                        FriendMeFragment.getData();
                    }else{
                        ToastUtils.showShortToast(object.getString("msg"));
                    }
                }
                @Override
                public void onError(String ex) throws JSONException {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
