package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.wyd.school.JobTestBase;
import com.example.wyd.school.MainActivity;
import com.example.wyd.school.R;
import com.example.wyd.school.adapter.RecruitAdapter;
import com.example.wyd.school.fragment.RecruitFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The 招聘 tab's paged lists (J53, J54, J57) when a load fails: a lost connection on load-more is
 * told and the next pull asks for that page again; a page 1 answer with a status other than 1
 * empties the list and ends the pull.
 */
@Config(qualifiers = "h2000dp")
public class RecruitListsJobsTest extends JobTestBase {
    /** The view of the 招聘 tab's inner page that recruit() opened. */
    private View page;

    /** Opens inner page sub of the 招聘 tab and waits for the first five rows of its list. */
    private ListView recruit(int sub, int list) {
        RecruitFragment.cityid = 187;
        MainActivity main = startMain();
        tab(main, 3);
        ((TabLayout) main.findViewById(R.id.recruit_tabbar)).getTabAt(sub).select();
        shadowOf(Looper.getMainLooper()).idle();
        page = ((RecruitAdapter) ((ViewPager) main.findViewById(R.id.recruit_viewpager)).getAdapter()).getItem(sub).getView();
        return rows(page, list, 5);
    }

    @Test
    public void partTimeLoadMoreAfterLostConnection() throws Exception {
        ListView lv = recruit(0, R.id.recpart_lv);
        View frame = page.findViewById(R.id.recpart_frame);
        backend.stop();
        pull(lv, frame, true);
        waitForToast("访问失败");
        backend = Backend.start();
        pull(lv, frame, true);
        rows(page, R.id.recpart_lv, 7);
    }

    @Test
    public void jobFairsRefusedRefresh() {
        ListView lv = recruit(2, R.id.reczhuan_lv);
        View frame = page.findViewById(R.id.reczhuan_frame);
        Backend.Api own = backend.apis.put("getzhuan", q -> Backend.fail(0, "暂无专场"));
        pull(lv, frame, false);
        waitFor(() -> lv.getCount() == 0);
        backend.apis.put("getzhuan", own);
        pull(lv, frame, false);
        rows(page, R.id.reczhuan_lv, 5);
    }
}
