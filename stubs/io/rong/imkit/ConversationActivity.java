// Stand-in for RongCloud IMKit's chat screen: names the peer and the conversation type; no messages
// travel, as the IM service can't be had here.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setPadding(40, 40, 40, 40);
        tv.setTextSize(18);
        tv.setText(getIntent().getStringExtra("title") + "\n"
                + ("group".equals(getIntent().getStringExtra("type")) ? "群聊" : "私聊") + "（聊天服务不可用）");
        setContentView(tv);
    }
}
