/*
 * Opens category 1's goods and checks paging past the first page and the order each sort button
 * gives. At least ten goods load first; after the layout settles, reaching rows 9 and 10 makes the
 * screen fetch the next page, bringing the count to at least 12. The sort helper taps a button and
 * waits until the reloaded list starts with the expected good. Tapping price or time a second time
 * gives a different first good, so those buttons switch between two orders.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A category's goods (a mall tab category leads here, see HwzjFragmentTest), sorted and paged. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    private static String first(RecyclerView list) {
        return ((TextView) AppRun.row(list, 0).findViewById(R.id.good_name)).getText().toString();
    }

    /** Taps the sort and waits for the new first good. */
    private static void sort(Activity goods, int id, String first) {
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        goods.findViewById(id).performClick();
        // The count is checked first so that row 0 is never read from an empty list while the list
        // reloads.
        AppRun.waitFor("sorted by " + first, () -> list.getAdapter().getItemCount() > 0 && first.equals(first(list)));
    }

    @Test
    public void goodsSortEachWayAndLoadTheNextPage() {
        Activity goods = AppRun.start(GoodsActivity.getIntent(RuntimeEnvironment.getApplication(), "1"));
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        AppRun.waitFor("the first page", () -> list.getAdapter().getItemCount() >= 10);
        assertEquals("多功能清洁拖把", first(list));

        // once the page is found to fill the screen, scrolling to its end loads the 11th good
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 9, then row 10, brings the end of the first page on screen, and that starts the
        // load.
        AppRun.row(list, 9);
        AppRun.row(list, 10);
        AppRun.waitFor("the next page", () -> list.getAdapter().getItemCount() >= 12);
        // The 11th good, at index 10, comes from the second page.
        assertEquals("加厚垃圾袋", ((TextView) AppRun.row(list, 10).findViewById(R.id.good_name)).getText().toString());

        // Sorting by sales puts 加厚垃圾袋 first.
        sort(goods, R.id.sort_scale, "加厚垃圾袋");
        // The first tap on price puts 平板拖把替换布 first and the second puts 户外分类垃圾箱 first; time works
        // the same way.
        sort(goods, R.id.sort_price, "平板拖把替换布");
        sort(goods, R.id.sort_price, "户外分类垃圾箱");
        sort(goods, R.id.sort_time, "加厚垃圾袋");
        sort(goods, R.id.sort_time, "竹制长柄扫帚");
        // The default sort brings back the order the list opened with.
        sort(goods, R.id.sort_def, "多功能清洁拖把");
    }
}
