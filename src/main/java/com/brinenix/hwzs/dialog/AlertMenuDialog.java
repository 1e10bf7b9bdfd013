/*
 * Bottom-anchored menu dialog with a title, an optional message with a divider, a RecyclerView of
 * MenuItem rows and a cancel button. Callers add rows with addMenuItem, which appends through the
 * adapter, set one or both listeners, then show it. A row tap goes through onItemClick, which
 * dismisses the dialog and then hands the item to each listener that is set: the first keyed by
 * id, the second by the attached object.
 */
package com.brinenix.hwzs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinenix.hwzs.R;
import com.brinenix.hwzs.util.PixelUtil;
import com.brinenix.hwzs.util.recycler.RvHorDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单对话框
 */
public class AlertMenuDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private View mDividerView;
    private RecyclerView mRecyclerView; // 用于展示菜单项目
    private Button mCancelButton;
    private MenusAdapter mAdapter;

    private MenuItemClickListener mListener;
    private MenuItemClickListener2 mListener2;

    /**
     * Passed to MenusAdapter as its backing data at construction.
     */
    private List<MenuItem> mMenuList;

    public AlertMenuDialog(Context context) {
        super(context, R.style.BaseDialogTheme_AlertMenuDialog);

        mMenuList = new ArrayList<>();

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_alert_menu);
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90% of the screen width, truncated to int: a 1080 px wide screen gives 972 px.
        lp.width = (int) (PixelUtil.getScreenWidth(getContext()) * 0.9);
        getWindow().setAttributes(lp);

        mTitleView = findViewById(R.id.dialog_title);
        mMessageView = findViewById(R.id.dialog_msg);
        mDividerView = findViewById(R.id.dialog_divider);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new MenusAdapter(mMenuList);
        // The method reference routes row taps to the public onItemClick below.
        mAdapter.setOnItemClickListener(this::onItemClick);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RvHorDivider(getContext(), 0x88DDDDDD, 16f, 16f));
        mCancelButton = findViewById(R.id.dialog_cancel);
        // Cancel only dismisses; no menu listener is notified.
        mCancelButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Items from this overload carry a null object, so MenuItemClickListener2 receives null for
     * them.
     */
    public void addMenuItem(int id, String text, @ColorInt int color) {
        mAdapter.addData(new MenuItem(id, text, color));
    }

    /**
     * Items from this overload keep the default id 0, so MenuItemClickListener receives 0 for each
     * of them; the object identifies the row instead.
     */
    public void addMenuItem(String text, @ColorInt int color, Object object) {
        mAdapter.addData(new MenuItem(text, color, object));
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.mListener = listener;
    }

    public void setMenuItemClickListener2(MenuItemClickListener2 listener) {
        this.mListener2 = listener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        mTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    /**
     * Message and divider are toggled together, so the divider never shows without the message.
     */
    public void setMessageVisible(boolean visible) {
        if (visible) {
            mMessageView.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three guards returns without dismissing, so a tap that resolves to no item
     * leaves the dialog open.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == null) {
            return;
        }
        if (adapter.getItem(position) == null) {
            return;
        }
        MenuItem item = (MenuItem) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Dismisses before the callbacks run; when both listeners are set, both fire, the id
        // listener first.
        dismiss();
        if (mListener != null) {
            mListener.onMenuItemClick(item.getId(), item);
        }
        if (mListener2 != null) {
            mListener2.onMenuItemClick(item.getObj(), item);
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int menuId, MenuItem item);
    }

    public interface MenuItemClickListener2 {
        void onMenuItemClick(Object object, MenuItem item);
    }

    /**
     * Row model in which id or obj is meaningful depending on the constructor used; the no-arg
     * constructor leaves id at 0 and every reference null.
     */
    public static class MenuItem {
        private int id;
        private String text;
        private int color;
        private Object obj;

        public MenuItem() {
        }

        public MenuItem(int id, String text, int color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }

        public MenuItem(String text, int color, Object obj) {
            this.text = text;
            this.color = color;
            this.obj = obj;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }

    private static class MenusAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

        MenusAdapter(List<MenuItem> list) {
            super(R.layout.item_alert_menu, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, MenuItem item) {
            holder.setText(R.id.item_text, item.getText());
            // color is applied as a colour value, matching the @ColorInt on addMenuItem, not as a
            // resource id.
            holder.setTextColor(R.id.item_text, item.getColor());
        }

    }

}
