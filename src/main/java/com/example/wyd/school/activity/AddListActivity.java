/*
 * Search screen for adding friends. Each non-empty edit of the search box stores the text in the
 * static str and either creates a SearchAdapter on the list or refreshes it. Tapping any row posts
 * str as key to the search endpoint. A status 1 response is passed whole to AddList2Activity for
 * display. The soft keyboard is forced open on resume and hidden on pause.
 */
package com.example.wyd.school.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.R;
import com.example.wyd.school.Utils.Constant;
import com.example.wyd.school.Utils.XutilsHelper;
import com.example.wyd.school.adapter.SearchAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友-列表
 */
public class AddListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    private ListView lv;
    private EditText search_edit;
    /**
     * Latest non-empty query text. It is kept at class level, so it is shared across instances and
     * readable from other classes; clearing the box leaves the old value in place.
     */
    public static String str;
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_list);
        initView();
    }

    private void initView() {
        search_edit=(EditText)findViewById(R.id.addlist_et);
        lv=(ListView)findViewById(R.id.addlist_lv);

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so deleting every character neither clears str nor
                // refreshes the list.
                if(s.length()>0 ){
                    str=s.toString();
                    // The adapter is built without data. The first keystroke creates and attaches
                    // it, and later keystrokes only call notifyDataSetChanged.
                    if(adapter==null){
                        adapter=new SearchAdapter();
                        lv.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //让edittext自动获得焦点，弹出软键盘
        if (search_edit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search_edit,InputMethodManager.SHOW_FORCED);
            //强制开启或关闭键盘
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (search_edit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the edit box's window token to hide the keyboard, so it does not stay open over
            // the next screen.
            imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row and position are not used; the search always runs on the stored query
        // str.
        getData(str);
    }

    private void getData(String key) {
        JSONObject object  = new JSONObject();
        try {
            object.put("key",key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
      // The response comes back as text. It is parsed here for the status check and also forwarded
      // unparsed, so AddList2Activity parses it again itself.
      XutilsHelper.XutilsPost(Constant.SEARCH, object.toString(), new XutilsHelper.ComBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
             JSONObject object = new JSONObject(result);
                if(object.getInt("status") == 1){
                    Intent intent = new Intent(AddListActivity.this, AddList2Activity.class);
                    intent.putExtra("result",result);
                    startActivity(intent);
                }else{
                    ToastUtils.showShortToast(object.getString("msg"));
                }
            }

            // Network errors end here with no message shown to the user.
            @Override
            public void onError(String ex) throws JSONException {

            }
        });
    }




}
