/*
 * Fetches the current user's groups by posting {"uid": id} to GETGROUP and shows them through a
 * QunListAdapter built on beans. A status other than 1 shows the no-data image instead. Tapping a
 * row opens a RongIM group chat using that row's group id and name, so the row position has to
 * index the same beans list the adapter shows.
 */
package com.example.wyd.school.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.QunListAdapter;
import com.example.wyd.school.bean.QunBean;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WorkQunFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View view;
    private ImageView iv_nodata;
    private ListView lv;
    private QunListAdapter adapter;
    /**
     * Filled once per view by getData and read by onItemClick by position; initView creates it
     * empty each time the view is built.
     */
    private List<QunBean> beans;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_workqun,null);
        initView();
        getData();
        return view;
    }

    private void getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid",App.UserSp.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHelper.XutilsPost(Constant.GETGROUP, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                if (object.getInt("status")==1){
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0;i<data.length();i++){
                        // Each element is turned back into JSON text and parsed by gson into a
                        // QunBean.
                        QunBean bean = App.gson.fromJson(data.get(i).toString(), QunBean.class);
                        beans.add(bean);
                    }
                    adapter = new QunListAdapter(beans);
                    lv.setAdapter(adapter);
                }else {
                    // The list and adapter stay unset in this case, so there are no rows to tap.
                    iv_nodata.setVisibility(View.VISIBLE);
                }
            }

            // Errors are ignored: no no-data image and no message appear.
            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }

    private void initView() {
        lv = (ListView) view.findViewById(R.id.workqun_lv);
        iv_nodata = (ImageView) view.findViewById(R.id.workqun_iv);
        beans = new ArrayList<>();
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes beans, the list given to the adapter; the group id and name are
        // passed straight to RongIM to open the chat screen.
        RongIM.getInstance().startGroupChat(getActivity(),beans.get(i).getId(),beans.get(i).getName());
    }
}
