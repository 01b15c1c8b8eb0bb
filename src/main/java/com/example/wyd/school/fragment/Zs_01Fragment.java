/*
 * Shows majors passed at construction through YuanxiAdapter and opens a tapped one in
 * HtmlActivity; the list is read back from the arguments in onCreateView.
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
import com.example.wyd.school.adapter.YuanxiAdapter;
import com.example.wyd.school.bean.XueyuanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业介绍: the school's majors by title; a row opens the major's page.
 */
public class Zs_01Fragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<XueyuanBean> beans;

    /**
     * For re-creation by the framework; made only this way, the fragment has no arguments and
     * onCreateView fails on null.
     */
    public Zs_01Fragment() {
    }

    /** The list travels in the arguments, so a fragment restored by the framework has it too. */
    public Zs_01Fragment(List<XueyuanBean> beans) {
        Bundle args = new Bundle();
        // Copied into an ArrayList since putSerializable needs a Serializable type; each
        // XueyuanBean is written too.
        args.putSerializable("beans", new ArrayList<>(beans));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        beans = (List<XueyuanBean>) getArguments().getSerializable("beans");
        View view = inflater.inflate(R.layout.fragment_zs01, null);
        ListView lv = (ListView) view.findViewById(R.id.zs01_lv);
        lv.setAdapter(new YuanxiAdapter(beans));
        lv.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), HtmlActivity.class);
        // Unlike TongzhiFragment, the body itself goes out as content, with the title as title2;
        // the tests expect HTML there.
        intent.putExtra("content", beans.get(position).getContent());
        intent.putExtra("title2", beans.get(position).getTitle());
        startActivity(intent);
    }
}
