package com.example.wyd.school.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.wyd.school.R;
import com.example.wyd.school.adapter.XjAdapter;
import com.example.wyd.school.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of users (a referral level, or the enrolment's teacher) through XjAdapter.
 */
public class XjFragment extends Fragment {
    private List<UserBean> beans;

    public XjFragment() {
    }

    /** The list travels in the arguments, so a fragment restored by the framework has it too. */
    public XjFragment(List<UserBean> beans) {
        Bundle args = new Bundle();
        args.putSerializable("beans", new ArrayList<>(beans));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        beans = (List<UserBean>) getArguments().getSerializable("beans");
        View view = inflater.inflate(R.layout.fragment_xj, null);
        ListView lv = (ListView) view.findViewById(R.id.xj_lv);
        lv.setAdapter(new XjAdapter(beans));
        return view;
    }
}
