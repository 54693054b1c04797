package com.gartenix.letar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10 a banner's target and J11 the start-up update notice. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @Test
    public void bannerPageOpensItsTarget() throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) main.findViewById(R.id.ad_header_for_home)).getChildAt(0);
        View page = pages.getChildAt(0);
        int shown = pages.getChildViewHolder(page).getAdapterPosition() % 3;
        page.findViewById(R.id.image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // the home banners of the seed: a course (type 3), a web page (type 1), a teacher (type 4)
        Class<?>[] targets = {CourseDetailActivity.class, CommonWebViewActivity.class, TeacherDetailActivity.class};
        assertEquals(targets[shown].getName(), next.getComponent().getClassName());
    }

    @Test
    public void olderAppVersionGetsTheServersUpdateNotice() throws Exception {
        Ui.start("seed-session-1");
        TextView version = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.findViewById(R.id.tv_update_version_code);
            if (found != null) {
                version = (TextView) found;
            }
        }
        assertNotNull(version);
        assertEquals("版本号：3.2.0", version.getText().toString());
    }
}
