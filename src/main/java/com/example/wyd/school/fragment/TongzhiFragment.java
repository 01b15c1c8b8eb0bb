/*
 * Shows notices passed at construction and opens a tapped one in HtmlActivity; onCreateView reads
 * the list back from the arguments, and clicks use that copy.
 */
package com.example.wyd.school.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wyd.school.R;
import com.example.wyd.school.activity.HtmlActivity;
import com.example.wyd.school.adapter.ArtListAdapter;
import com.example.wyd.school.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告列表: the school's notices as article rows; a row opens its link.
 */
public class TongzhiFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<NewsBean> beans;

    /**
     * Used when the framework re-creates the fragment; an instance made only this way has no
     * arguments, and onCreateView then fails on null.
     */
    public TongzhiFragment() {
    }

    /** The list travels in the arguments, so a fragment restored by the framework has it too. */
    public TongzhiFragment(List<NewsBean> beans) {
        Bundle args = new Bundle();
        // An ArrayList copy because putSerializable needs a Serializable type, which List is not;
        // each NewsBean is written with it.
        args.putSerializable("beans", new ArrayList<>(beans));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        beans = (List<NewsBean>) getArguments().getSerializable("beans");
        View view = inflater.inflate(R.layout.fragment_tongzhi, null);
        ListView lv = (ListView) view.findViewById(R.id.tongzhi_lv);
        lv.setAdapter(new ArtListAdapter(getContext(), beans));
        lv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        // position indexes beans directly, which holds while the list has no header views; the
        // link goes out under the content key.
        intent.putExtra("content", beans.get(position).getLink());
        startActivity(intent);
    }
}
