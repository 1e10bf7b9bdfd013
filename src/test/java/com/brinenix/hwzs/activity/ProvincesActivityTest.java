/*
 * Opens the province list from its getIntent entry with a code and waits until the stub's three
 * rows are shown. It checks that row 1 is coloured apart from row 0, then taps row 2 and reads the
 * Place the screen returns.
 */
package com.brinenix.hwzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.model.Place;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The province list: nothing in the app starts it, so it runs from its getIntent entry. */
@RunWith(RobolectricTestRunner.class)
public class ProvincesActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Test
    public void picksAProvinceAndReturnsIt() {
        Activity provinces = AppRun.start(ProvincesActivity.getIntent(RuntimeEnvironment.getApplication(), "330000"));
        RecyclerView list = provinces.findViewById(R.id.recycler_view);
        // The rows load from the stub off the main thread, so the count is polled.
        AppRun.waitFor("the provinces", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("浙江省", name(list, 1).getText().toString());
        assertEquals(0xFF34B874, name(list, 1).getCurrentTextColor());
        assertEquals(0xFF262626, name(list, 0).getCurrentTextColor());

        // row scrolls to and lays out the list first, so the view holder exists before the tap.
        AppRun.row(list, 2).performClick();
        assertTrue(provinces.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(provinces).getResultCode());
        // The picked Place travels back under the "t_extra_result" key.
        Place place = shadowOf(provinces).getResultIntent().getParcelableExtra("t_extra_result");
        assertEquals("440000 广东省", place.getCode() + " " + place.getName());
    }

    private static TextView name(RecyclerView list, int position) {
        return AppRun.row(list, position).findViewById(R.id.name);
    }
}
