/*
 * Lists the user's groups and lets each one be renamed. Tapping a row opens a dialog with a text
 * field. Confirming stores the typed name at that row's position in FriendMeFragment.groups and
 * writes it into the row's label.
 */
package com.example.wyd.school.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wyd.school.R;
import com.example.wyd.school.Utils.BaseActivity;
import com.example.wyd.school.adapter.FenzuAdapter;
import com.example.wyd.school.fragment.FriendMeFragment;

/**
 * Only the back button and the row taps have listeners set in initView.
 */
public class FenzuActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView tv_add;
    private ImageView iv_back;
    private ListView lv;
    private FenzuAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenzu);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.fenzu_back);
        tv_add = (TextView) findViewById(R.id.fenzu_add);
        iv_back.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.fenzu_lv);
        adapter = new FenzuAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fenzu_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so that the dialog's click listener can read the typed text later.
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        // The new name goes into the adapter's data, FriendMeFragment.groups, and this row shows it.
        final TextView tv = (TextView) view.findViewById(R.id.item_fenzu_tv_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑分组").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String inputName = inputServer.getText().toString();
                        // set replaces the entry at the tapped position, and an empty input is
                        // stored as an empty string. The position must be a valid index into
                        // groups.
                        FriendMeFragment.groups.set(position, inputName);
                        // The label is set directly instead of notifying the adapter, so only this
                        // row is redrawn.
                        tv.setText(inputName);
                    }
                });
        builder.show();
    }
}
