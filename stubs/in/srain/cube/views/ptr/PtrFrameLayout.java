// Stand-in for ultra-ptr's PtrFrameLayout (load-more variant): its content child fills it; a drag
// down at the content's top past 60dp calls onRefreshBegin, a drag up at its end calls onLoadMoreBegin.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    private static final int IDLE = 0, REFRESH = 1, LOAD_MORE = 2;
    private final int slop, threshold;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private PtrHandler handler;
    private View header;
    private int state = IDLE, drag = IDLE, pull;
    private float downY;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The 60dp threshold and the halved drag distance are fixed here, while ultra-ptr reads
        // the resistance and the pull ratio that starts a refresh from XML attributes.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View v) {
        if (header != null) removeView(header);
        header = v;
        addView(v, 0);
    }

    public void addPtrUIHandler(PtrUIHandler h) {
        uiHandlers.add(h);
    }

    public void setPtrHandler(PtrHandler h) {
        handler = h;
    }

    public boolean isRefreshing() {
        return state != IDLE;
    }

    public void autoRefresh(boolean atOnce, boolean isHeader) {
        if (state == IDLE && handler != null) begin(REFRESH);
    }

    public void refreshComplete() {
        // The content jumps back at once here, while ultra-ptr scrolls it back with an animation.
        state = IDLE;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshComplete(this);
        requestLayout();
    }

    private void begin(int what) {
        state = what;
        requestLayout();
        if (what == LOAD_MORE) {
            handler.onLoadMoreBegin(this);
            return;
        }
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this);
        handler.onRefreshBegin(this);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != header) return getChildAt(i);
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == IDLE && state == IDLE && handler != null && content() != null && Math.abs(dy) > slop) {
                    if (dy > 0 && handler.checkCanDoRefresh(this, content(), header)) drag = REFRESH;
                    if (dy < 0 && handler.checkCanDoLoadMore(this, content(), null)) drag = LOAD_MORE;
                    if (drag != IDLE) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (drag == IDLE) break;
                pull = (int) (drag == REFRESH ? Math.max(0, dy) : Math.min(0, dy)) / 2;
                for (PtrUIHandler h : uiHandlers) if (drag == REFRESH) h.onUIPositionChange(this, 2f * pull / threshold);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag == IDLE) break;
                int what = drag;
                drag = IDLE;
                pull = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold
                        && (what == REFRESH ? dy > 0 : dy < 0)) begin(what);
                else requestLayout();
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), c == header
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int hh = header == null ? 0 : header.getMeasuredHeight();
        int top = drag != IDLE ? pull : state == REFRESH ? hh : 0;
        View c = content();
        if (c != null) c.layout(0, top, r - l, top + b - t);
        if (header != null) header.layout(0, top - hh, r - l, top);
    }
}
