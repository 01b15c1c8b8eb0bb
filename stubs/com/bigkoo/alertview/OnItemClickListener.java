// Stand-in for bigkoo AlertView's item listener: position into the options, -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
