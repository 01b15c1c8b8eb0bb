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
 * The 招聘 tab's paged lists (part-time, full-time, job fairs) when a load fails: a lost
 * connection on load-more is told and the next pull asks for that page again; a page 1 answer
 * with a status other than 1 empties the list and ends the pull.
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

    /**
     * A refused pull-down empties the list, and the next one shows page 1 again; a load-more
     * without connection is told, and the next one loads that page, up to more rows.
     */
    private void failures(int sub, int list, int frameId, String api, int more) throws Exception {
        ListView lv = recruit(sub, list);
        View frame = page.findViewById(frameId);
        Backend.Api own = backend.apis.put(api, q -> Backend.fail(0, "暂无数据"));
        pull(lv, frame, false);
        waitFor(() -> lv.getCount() == 0);
        backend.apis.put(api, own);
        pull(lv, frame, false);
        rows(page, list, 5);
        backend.stop();
        pull(lv, frame, true);
        waitForToast("访问失败");
        backend = Backend.start();
        pull(lv, frame, true);
        rows(page, list, more);
    }

    @Test
    public void partTimeList() throws Exception {
        failures(0, R.id.recpart_lv, R.id.recpart_frame, "getpartlist", 7);
    }

    @Test
    public void fullTimeList() throws Exception {
        failures(1, R.id.recall_lv, R.id.recall_frame, "getfulllist", 7);
    }

    @Test
    public void jobFairs() throws Exception {
        failures(2, R.id.reczhuan_lv, R.id.reczhuan_frame, "getzhuan", 6);
    }
}
