/*
 * Types into the search box and waits for results, since the search runs when the text changes and
 * needs no submit tap. A name with no match shows the not_result view; a name that matches five
 * goods hides it and fills the list. Tapping a row starts the good's detail with the good's id
 * under t_extra_data, which is read from Robolectric's started-activity queue instead of running
 * the screen.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching goods by name (the mall tab's search box leads here, see HwzjFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class GoodSearchActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Test
    public void searchesByNameShowsNoResultOrTheGoodsAndOpensOne() {
        Activity search = AppRun.start(GoodSearchActivity.getIntent(RuntimeEnvironment.getApplication()));
        EditText input = search.findViewById(R.id.search_input);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        View noResult = search.findViewById(R.id.not_result);

        // 电视机 matches no good, so only the no-result view can satisfy the wait.
        input.setText("电视机");
        AppRun.waitFor("no result", () -> noResult.getVisibility() == View.VISIBLE);
        input.setText("垃圾");
        // Waits for exactly five goods; the first is 分类垃圾桶 at ¥39.9.
        AppRun.waitFor("the goods", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, noResult.getVisibility());
        View row = AppRun.row(list, 0);
        assertEquals("分类垃圾桶", ((TextView) row.findViewById(R.id.good_name)).getText().toString());
        assertEquals("¥39.9", ((TextView) row.findViewById(R.id.good_price)).getText().toString());

        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first result is good 2.
        assertEquals("2", next.getStringExtra("t_extra_data"));
    }
}
