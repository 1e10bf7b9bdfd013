/*
 * Tests the address list against the rule's backend, which starts with two addresses for the user.
 * One test adds an address as default, edits another across a recreation, deletes one through the
 * swipe menu and then reads the server's list. The other checks that a form without a city shows a
 * dialog and stores nothing. Each result from the edit screen is handed back to the list with
 * AppRun.returnResult before the test waits for the list to change.
 */
package com.brinenix.hwzs.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinenix.hwzs.AppRun;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.comm.Address;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.CommDataApi;
import com.brinenix.hwzs.net.json.business.CommJsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The addresses, listed, added, edited, made default and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

    @Rule
    public final AppRun.Backend mBackend = new AppRun.Backend();

    @Before
    public void setUp() {
        HwzsApp.setUser(AppRun.login(mBackend.server, UserInfoActivityTest.PHONE));
    }

    private static View row(Activity list, int position) {
        // Returns the row view at an adapter position of the list's recycler view.
        return AppRun.row(list.findViewById(R.id.recycler_view), position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items rather than the views on screen, so rows not laid out still
     * count.
     */
    private static int count(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Activity open() {
        Activity list = Robolectric.buildActivity(AddressListActivity.class,
                AddressListActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The backend starts with two addresses, so two items means the first load is done.
        AppRun.waitFor("the addresses", () -> count(list) == 2);
        return list;
    }

    /** Taps add and fills in the name and phone of the new address; returns the form. */
    private static Activity add(Activity list) {
        list.findViewById(R.id.address_add).performClick();
        // Tapping add starts the edit form, and the name and phone are typed into it.
        Activity edit = AppRun.next();
        type(edit, R.id.name_et, "李四");
        type(edit, R.id.mobile_et, "13900000000");
        return edit;
    }

    @Test
    public void addEditMakeDefaultAndSwipeDelete() {
        Activity list = open();
        Activity edit = add(list);
        edit.findViewById(R.id.address_tv).performClick();
        // Region index 2 gives 广东省/广州市/天河区, checked on the next line.
        UserInfoActivityTest.pickRegion(2);
        assertEquals("广东省/广州市/天河区", ((TextView) edit.findViewById(R.id.address_tv)).getText().toString());
        type(edit, R.id.address_tv2, "天河路1号");
        // Flipping the switch makes the new address the default.
        edit.findViewById(R.id.switch_view).performClick();
        edit.findViewById(R.id.address_add).performClick();
        AppRun.waitFor("the new address", edit::isFinishing);
        // The finished form's result is handed to the list, and the test then waits for the list
        // to show three items.
        AppRun.returnResult(list, edit);
        AppRun.waitFor("the list with it", () -> count(list) == 3);
        assertEquals("李四 13900000000", text(row(list, 2), R.id.name));
        // The new default is the last row, at position 2, and the first row no longer shows the
        // default mark.
        assertTrue(row(list, 2).findViewById(R.id.def).isShown());
        assertFalse(row(list, 0).findViewById(R.id.def).isShown());

        row(list, 1).findViewById(R.id.edit).performClick();
        // The device turns while the form is open.
        edit = Robolectric.buildActivity(AddressEditActivity.class, AppRun.nextIntent()).setup().recreate().get();
        assertEquals("编辑地址", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        type(edit, R.id.address_tv2, "文三路200号");
        edit.findViewById(R.id.address_add).performClick();
        AppRun.waitFor("the edit", edit::isFinishing);
        AppRun.returnResult(list, edit);
        // The detail text joins province, city, district and the new street with no separators.
        AppRun.waitFor("the edited row", () -> text(row(list, 1), R.id.detail).equals("浙江省杭州市西湖区文三路200号"));

        // The swipe menu's delete button is clicked directly, then the confirm button in the
        // dialog it opens.
        row(list, 0).findViewById(R.id.swipe_menu_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.waitFor("the deletion", () -> count(list) == 2);

        // After deleting row 0 the server holds two addresses. The edited one is now first and the
        // new default second, since the first original address is gone.
        List<Address> saved = RetrofitManager.getApi(CommDataApi.class).addressList()
                .map(r -> CommJsonParser.addressList(r.getRawData())).blockingFirst();
        assertEquals(2, saved.size());
        assertEquals("文三路200号", saved.get(0).getDetailInfo());
        assertEquals("李四", saved.get(1).getName());
        assertTrue(saved.get(1).isDef());
    }

    @Test
    public void incompleteAddressIsNamedAndNotSaved() {
        Activity edit = add(open());
        // Only name and phone are filled, so the check for the city fails and its message appears
        // in the dialog's msg view.
        edit.findViewById(R.id.address_add).performClick();
        assertEquals("请选择所在城市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertFalse(edit.isFinishing());
        // The server still holds only its two original addresses.
        assertEquals(2, RetrofitManager.getApi(CommDataApi.class).addressList()
                .map(r -> CommJsonParser.addressList(r.getRawData())).blockingFirst().size());
    }
}
