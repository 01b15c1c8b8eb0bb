/*
 * Runs an online sign-up form and posts it to the server. A major picker fed by the "zy" list from
 * the arguments, together with action sheets for sex and nation, fills fields that the text inputs
 * cannot. On commit, the code checks that each text input is non-blank and a major is chosen. It
 * then builds a JSON body with "sid" and "id" from App.UserSp plus the form values and sends it to
 * Constant.ONLINEPUSH through XutilsHelper. A status of 1 calls the host's entryApp and opens
 * SuccessActivity with type 0; any other status shows the server's "msg".
 */
package com.example.wyd.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.activity.OnlineActivity;
import com.example.wyd.school.activity.SuccessActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线报名
 */
public class OnlineFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Sex and nation have defaults that are submitted if the user never picks. zhuanye stays null
     * until the picker is used, and commit refuses to send without it.
     */
    private String zhuanye, sex = "男", nation = "汉";
    private LinearLayout ll1, ll3, ll5;
    private TextView tv1, tv3, tv5;
    private EditText et_name, et_phone, et_id, et_addr, et_school;
    private Button but_commit;
    private OptionsPickerView pvOptions;
    /**
     * The action sheet reports a row index, so this array's order decides which value is stored.
     */
    private String[] nations = {"汉族", "回族", "维吾尔族", "藏族", "其他"};
    private SVProgressHUD progressHUD;
    private List<String> zy;

    /**
     * Code using this constructor must still supply arguments holding a "zy" list, because
     * onCreateView reads them unconditionally.
     */
    public OnlineFragment() {
    }

    /**
     * The list given here feeds the major picker; its indexes are what the picker returns. It
     * travels in the arguments, so a fragment restored by the framework has it too.
     */
    public OnlineFragment(List<String> zy) {
        Bundle args = new Bundle();
        // putStringArrayList needs an ArrayList, so the given list is copied into one; later
        // changes to the caller's list do not reach the fragment.
        args.putStringArrayList("zy", new ArrayList<>(zy));
        setArguments(args);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again on every view creation, so the picker always uses the list stored in the
        // arguments.
        zy = getArguments().getStringArrayList("zy");
        view = inflater.inflate(R.layout.fragment_online, null);
        initView();
        return view;
    }

    private void initView() {
        progressHUD = new SVProgressHUD(getContext());
        ll1 = (LinearLayout) view.findViewById(R.id.baoming_ll1);
        ll3 = (LinearLayout) view.findViewById(R.id.baoming_ll3);
        ll5 = (LinearLayout) view.findViewById(R.id.baoming_ll5);

        tv1 = (TextView) view.findViewById(R.id.baoming_tv1);
        tv3 = (TextView) view.findViewById(R.id.baoming_tv3);
        tv5 = (TextView) view.findViewById(R.id.baoming_tv5);

        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_id = (EditText) view.findViewById(R.id.et_id);
        et_addr = (EditText) view.findViewById(R.id.et_addr);
        et_school = (EditText) view.findViewById(R.id.et_school);
        but_commit = (Button) view.findViewById(R.id.online_commit);
        but_commit.setOnClickListener(this);

        ll1.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll5.setOnClickListener(this);
        // Only one column is set, through setPicker(zy), so options1 is an index into zy and the
        // other two indexes are ignored.
        pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                zhuanye = zy.get(options1).toString();
                tv1.setText(zhuanye);
            }
        }).build();
        pvOptions.setPicker(zy);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baoming_ll1://更改专业
                pvOptions.show();
                break;
            case R.id.baoming_ll3://更改性别
                new AlertView("请选择性别", null, "取消", null,
                        new String[]{"男", "女"}, getContext(), AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Any position other than 0 or 1 leaves sex and the label unchanged.
                        if (position == 0) {
                            sex = "男";
                            tv3.setText("男");
                        } else if (position == 1) {
                            sex = "女";
                            tv3.setText("女");
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.baoming_ll5://更改民族
                new AlertView("民族", null, "取消", null, nations, getContext(),
                        AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // 取消 reports -1 and leaves nation unchanged; a row's index picks from nations.
                        if (position >= 0 && position < nations.length) {
                            nation = nations[position];
                            tv5.setText(nation);
                        }
                    }
                }).setCancelable(true).show();
                break;
            case R.id.online_commit:
                // StringUtils.isSpace is true for null, empty or whitespace-only text. Checks run
                // in order (name, phone, ID, address, school, then major), and only the first
                // failure is toasted.
                if (StringUtils.isSpace(et_name.getText().toString())) {
                    ToastUtils.showShortToast("请填写报名人姓名");
                } else if (StringUtils.isSpace(et_phone.getText().toString())) {
                    ToastUtils.showShortToast("请填写报名人手机号码");
                } else if (StringUtils.isSpace(et_id.getText().toString())) {
                    ToastUtils.showShortToast("请填写报名人身份证号码");
                } else if (StringUtils.isSpace(et_addr.getText().toString())) {
                    ToastUtils.showShortToast("请填写报名人住址");
                } else if (StringUtils.isSpace(et_school.getText().toString())) {
                    ToastUtils.showShortToast("请填写报名人毕业学校");
                } else if (zhuanye == null) {
                    ToastUtils.showShortToast("请选择专业");
                } else {
                    // The HUD shown here is dismissed in both callbacks, whatever the outcome.
                    progressHUD.showWithStatus("提交报名");
                    JSONObject object = new JSONObject();
                    // A JSONException is only printed, and the request is still sent with whatever
                    // keys were added before it.
                    try {
                        object.put("sid", App.UserSp.getString("sid"));//学校id
                        object.put("uid", App.UserSp.getString("id"));//用户id
                        object.put("major", zhuanye);//专业
                        object.put("name", et_name.getText().toString());//报名人姓名
                        object.put("sex", sex);//报名人性别
                        object.put("phone", et_phone.getText().toString());//报名人手机
                        object.put("nation", nation);//报名人民族
                        object.put("card", et_id.getText().toString());//报名人身份证
                        object.put("addr", et_addr.getText().toString());//报名人地址
                        object.put("school", et_school.getText().toString());//报名人毕业学校

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //在线报名接口
                    XutilsHelper.XutilsPost(Constant.ONLINEPUSH, object.toString(), new XutilsHelper.ComBack() {
                        @Override
                        public void onSuccess(String result) throws JSONException {
                            progressHUD.dismiss();
                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("status");
                            if (status == 1) {
                                Intent intent = new Intent(getContext(), SuccessActivity.class);
                                intent.putExtra("type", 0);
                                // Casting getActivity requires this fragment to be hosted by
                                // OnlineActivity. entryApp is called before SuccessActivity
                                // starts.
                                OnlineActivity activity = (OnlineActivity) getActivity();
                                activity.entryApp();
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }

                        }

                        @Override
                        public void onError(String ex) throws JSONException {
                            // On error the HUD is dismissed and nothing else happens; the user
                            // gets no message and the form keeps its values.
                            progressHUD.dismiss();
                        }
                    });
                }
                break;
        }
    }
}
