/*
 * Shows a grid of campus-life services and opens a screen for the tapped tile, picking some
 * screens by the user's role. initView reads the role from App.UserSp into the static type before
 * the grid is wired, and onItemClick branches on type for the first two tiles. Tiles that open
 * BanGongTelActivity first set the static webtype, and the web tiles pass a page address to
 * HtmlActivity in the "content" extra.
 */
package com.example.wyd.school.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ToastUtils;
import com.example.wyd.school.App;
import com.example.wyd.school.R;
import com.example.wyd.school.adapter.ServiceAdapter;

/**
 * 校园生活GridView
 */
public class SchoolServiceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ImageView iv_back;
    /**
     * Public and static, so it keeps the last role read by any instance; it is 1 until initView
     * overwrites it.
     */
    public static int type=1;
    /**
     * Set just before each BanGongTelActivity launch to 1, 2 or 4 depending on the tile, so
     * anything reading it sees the value for the last such tile tapped.
     */
    public static int webtype;
    private GridView gv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_service);
        initView();
    }

    private void initView() {
        type=App.UserSp.getInt("role");
        iv_back=(ImageView) findViewById(R.id.service_back);
        iv_back.setOnClickListener(this);
        gv=(GridView)findViewById(R.id.service_gv);
        gv.setAdapter(new ServiceAdapter());
      gv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.service_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Cases follow grid positions from ServiceAdapter, so reordering its items changes which
        // screen each tile opens. Position 4 only shows a toast.
        switch (position){
            case 0:

                // Role 1 opens ChengjiActivity; every other role value opens TeacherMoneyActivity.
                if(type==1){
                    Intent chengji=new Intent(this,ChengjiActivity.class);
                    startActivity(chengji);
                }else{
                    Intent money=new Intent(this,TeacherMoneyActivity.class);
                    startActivity(money);
                }

                break;
            case 1:
                // Role 1 opens KechengActivity; any other role sets webtype 4 and opens the same
                // BanGongTelActivity used by tiles 2 and 3.
                if(type==1){
                    Intent intent = new Intent(this, KechengActivity.class);
                    startActivity(intent);
                }else{
                    webtype=4;
                    Intent tel=new Intent(this,BanGongTelActivity.class);
                    startActivity(tel);
                }
                break;
            case 2:
                webtype=1;
                Intent tel=new Intent(this,BanGongTelActivity.class);
                startActivity(tel);
                break;
            case 3:
                webtype=2;
                Intent tel3=new Intent(this,BanGongTelActivity.class);
                startActivity(tel3);
                break;
            case 5:
                // The address travels under the key "content", so the receiving activity must read
                // that same key.
                Intent kuaidi=new Intent(this,HtmlActivity.class);
                kuaidi.putExtra("content","http://m.kuaidi100.com/index.jsp?from=openv");
                startActivity(kuaidi);
                break;
            case 6:
                Intent bus=new Intent(this,HtmlActivity.class);
                bus.putExtra("content","http://map.baidu.com/mobile/webapp/third/transit/city=%E9%83%91%E5%B7%9E%E5%B8%82&code=268&force=superman/?third_party=webapp-aladdin&ala_tpl=bus_general&ala_item=title&dgr=3");
               startActivity(bus);
                break;
            case 4:
                ToastUtils.showShortToast("敬请期待");
                break;
            case 7:
                Intent xunwu=new Intent(this,LostAndFoundActivity.class);
                startActivity(xunwu);
                break;
            case 8:
                Intent tiaosao=new Intent(this,TiaoSActivity.class);
                startActivity(tiaosao);
                break;
            // Last handled position; a tap past 9 matches no case and, with no default, does
            // nothing.
            case 9:
                startActivity(new Intent(this, BaoxiuActivity.class));
                break;
        }
    }
}
