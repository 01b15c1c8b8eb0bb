// Stand-in for ultra-ptr's MaterialHeader: an arc that grows with the pull and turns through the
// colour scheme while refreshing.
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class MaterialHeader extends View implements PtrUIHandler {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {0xFF2196F3};
    private float percent;
    private boolean refreshing;
    private int turn;

    public MaterialHeader(Context context) {
        super(context);
        float d = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * d));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * d);
    }

    public void setColorSchemeColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, float percent) {
        this.percent = Math.min(1, percent);
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = false;
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(colors[turn / 12 % colors.length]);
        canvas.drawArc(oval, turn * 30, refreshing ? 270 : 300 * percent, false, paint);
        if (refreshing) {
            turn++;
            postInvalidateDelayed(50);
        }
    }
}
