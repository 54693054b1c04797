package com.gartenix.letar.hg;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.gartenix.hgapp.activity.MainActivity0;
import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;

import java.util.List;

/** The way into the HG part: the app's start, the VIP tab's 中小学 page, its 黄冈名师 cell. */
final class Hg {

    private Hg() {
    }

    /** The HG home page as the app opens it for the session's user. */
    static MainActivity0 home(String session) throws Exception {
        return (MainActivity0) tap(k12Vip(session), "黄冈名师");
    }

    /** MainActivity showing the VIP tab's 中小学 page. */
    static MainActivity k12Vip(String session) throws Exception {
        MainActivity main = Ui.start(session);
        main.findViewById(R.id.rb_tab_vip).performClick();
        Host.run(800);
        ((ViewPager) main.findViewById(R.id.vp_main_vip)).setCurrentItem(2);
        Host.run(800);
        return main;
    }

    /** Taps the row (of a list, grid or strip) that shows the text; the screen it opens, or null. */
    static Activity tap(Activity on, String text) throws Exception {
        View row = Ui.find(on, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return Host.follow(on, 2500);
    }

    /** Clicks the view that shows the text and lets the replies arrive. */
    static void click(Activity on, String text) {
        Ui.find(on, text).performClick();
        Host.run(1000);
    }

    static List<String> texts(Activity activity) {
        Host.run(300);
        return Host.texts(activity);
    }
}
