package com.example.wyd.school.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/** The rows of the 学信 tab's conversation list, as the IM library draws them. */
public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }
}
