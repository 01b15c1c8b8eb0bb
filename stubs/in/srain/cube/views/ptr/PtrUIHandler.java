// Stand-in for ultra-ptr's PtrUIHandler: a header told of the pull distance and the refresh state.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {
    void onUIPositionChange(PtrFrameLayout frame, float percent);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
