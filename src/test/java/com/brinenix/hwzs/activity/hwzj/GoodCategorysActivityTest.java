/*
 * Checks that the left list of top categories drives the right list of sub-categories, and that a
 * sub-category opens its goods. The intent's second argument picks the category to show on start;
 * with null, the right list shows the first top category's children. Rows are compared by their
 * good_name text.
 */
package com.brinenix.hwzs.activity.hwzj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-level category tree (the mall tab's 全部分类 leads here, see HwzjFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class GoodCategorysActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    /**
     * Both the category rows and the goods rows use the good_name id, so one helper reads either
     * list.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.good_name)).getText().toString();
    }

    @Test
    public void aCategoryShowsItsSubCategoriesAndOneOpensItsGoods() {
        Activity tree = AppRun.start(GoodCategorysActivity.getIntent(RuntimeEnvironment.getApplication(), null));
        RecyclerView left = tree.findViewById(R.id.left_rv);
        RecyclerView right = tree.findViewById(R.id.right_rv);
        // Five top categories load, and with the first one selected the right side starts with
        // 拖把扫帚.
        AppRun.waitFor("the categories", () -> left.getAdapter().getItemCount() == 5);
        assertEquals("拖把扫帚", name(AppRun.row(right, 0)));

        // The right list is asserted right after the tap with no wait, so switching the top
        // category updates it without a new request the test waits for.
        AppRun.row(left, 1).performClick();
        assertEquals(2, right.getAdapter().getItemCount());
        View gloves = AppRun.row(right, 0);
        assertEquals("手套", name(gloves));

        gloves.performClick();
        Activity goods = AppRun.next();
        // The sub-category's id 2 travels as GoodsActivity.EXTRA_C1, and its goods list holds
        // exactly one good.
        assertEquals("2", goods.getIntent().getStringExtra(GoodsActivity.EXTRA_C1));
        RecyclerView list = goods.findViewById(R.id.recycler_view);
        AppRun.waitFor("the goods", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("加厚防护手套", name(AppRun.row(list, 0)));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theCategoryAskedForIsChosen() {
        // Passing 2 makes the right list open on 手套 with no tap, the same entry the first test
        // reached by choosing the second top category.
        Activity tree = AppRun.start(GoodCategorysActivity.getIntent(RuntimeEnvironment.getApplication(), "2"));
        RecyclerView right = tree.findViewById(R.id.right_rv);
        AppRun.waitFor("the categories", () -> right.getAdapter().getItemCount() > 0);
        assertEquals("手套", name(AppRun.row(right, 0)));
    }
}
