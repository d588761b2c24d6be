package com.quanoza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.profile.Signed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3 to J5: the home tab's three pages, a tag's articles, editing the subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    private static MainActivity main() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(MainActivity.ACTION_START_NORMAL);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920 * 4, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920 * 4);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void explore() throws Exception {
        Signed.fresh();
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        Stand.until(() -> feed.getAdapter().getItemCount() > 0);
        System.out.println("FEED " + feed.getAdapter().getItemCount());
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            System.out.println(i + " " + Stand.texts(row(feed, i)));
        }
        ViewPager pager = main.findViewById(R.id.vp_home);
        pager.setCurrentItem(1);
        Stand.settle();
        RecyclerView follow = main.findViewById(R.id.rv_home_follow);
        System.out.println("FOLLOW " + follow.getAdapter().getItemCount());
        for (int i = 0; i < follow.getAdapter().getItemCount(); i++) {
            System.out.println(i + " " + Stand.texts(row(follow, i)));
        }
        pager.setCurrentItem(2);
        Stand.settle();
        View sub = main.findViewById(R.id.rv_home_sub);
        System.out.println("SUB " + Stand.texts((View) sub.getParent().getParent()));
    }
}
