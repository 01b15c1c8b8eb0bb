// Stand-in for RongCloud IMKit's ConversationListFragment: lists the conversations started in this
// process whose type the Uri names; a tap reopens the chat.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ConversationListAdapter adapter;
    private Uri uri;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView lv = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(lv);
        root.addView(empty);
        lv.setEmptyView(empty);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        adapter.clear();
        for (Intent chat : RongIM.conversations) {
            // Only the presence of the type's parameter counts and its value is ignored, so a type
            // given as "true" still gets one row per chat, while IMKit would fold that type into
            // one aggregated row.
            if (uri.getQueryParameter(chat.getStringExtra("type")) != null) {
                adapter.add(chat);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(adapter.getItem(position));
    }
}
