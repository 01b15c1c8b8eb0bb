// Stand-in for ultra-ptr's load-more PtrDefaultHandler2: refresh when the content is at its top,
// load more when it is at its end.
package in.srain.cube.views.ptr;

import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler2 implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return atEdge(content, false);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return atEdge(content, true);
    }

    private static boolean atEdge(View v, boolean end) {
        if (!(v instanceof AbsListView)) return !v.canScrollVertically(end ? 1 : -1);
        AbsListView lv = (AbsListView) v;
        int n = lv.getChildCount();
        if (lv.getCount() == 0 || n == 0) return true;
        return end ? lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom()
                : lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }
}
