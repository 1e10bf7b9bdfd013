// Stand-in for EasyPhotos' album screen (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import java.util.ArrayList;

/**
 * The album: a grid of the device's pictures (and videos when Setting.showVideo), built in code.
 * Tapping a cell selects or unselects it within the counts in Setting; 完成 hands the selection to
 * the pending SelectCallback, and any other way out (取消, back) cancels it.
 */
public class EasyPhotosActivity extends Activity {

    private static SelectCallback sCallback;

    private final ArrayList<Photo> mPhotos = new ArrayList<>();
    private final ArrayList<Photo> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;
    private TextView mDoneTv;

    public static void start(Activity activity, SelectCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, EasyPhotosActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the library's album, which asks for storage permission before loading, this
        // screen requests none; without it the MediaStore read fails quietly and only the folders
        // that can be listed are shown.
        super.onCreate(savedInstanceState);
        mSelected.addAll(Setting.selectedPhotos);
        int size = getResources().getDisplayMetrics().widthPixels / 4;

        LinearLayout bar = new LinearLayout(this);
        TextView cancelTv = barButton("取消");
        cancelTv.setOnClickListener(v -> finish());
        mDoneTv = barButton("");
        mDoneTv.setOnClickListener(v -> done());
        bar.addView(cancelTv);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mDoneTv);

        // One flat grid with no folder switcher, preview screen or original-size toggle, all of
        // which the library's album has.
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        TextView emptyTv = barButton("没有图片");
        grid.setEmptyView(emptyTv);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public Object getItem(int position) {
                return mPhotos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(parent.getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    ImageView imageView = new ImageView(parent.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(imageView);
                    TextView markTv = new TextView(parent.getContext());
                    markTv.setGravity(Gravity.CENTER);
                    markTv.setTextColor(Color.WHITE);
                    markTv.setBackgroundColor(0xFF2E9BF0);
                    cell.addView(markTv, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
                }
                Photo photo = mPhotos.get(position);
                ImageView imageView = (ImageView) cell.getChildAt(0);
                if (photo.type.endsWith("gif")) {
                    Setting.imageEngine.loadGifAsBitmap(parent.getContext(), photo.uri, imageView);
                } else {
                    Setting.imageEngine.loadPhoto(parent.getContext(), photo.uri, imageView);
                }
                int index = indexOf(photo);
                TextView markTv = (TextView) cell.getChildAt(1);
                markTv.setText(String.valueOf(index + 1));
                markTv.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mPhotos.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(emptyTv);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The whole media scan runs on the main thread inside onCreate, so the grid is filled
        // before the screen first shows; the library loads the album on a background thread.
        AlbumModel.getInstance().query(this, () -> {
            mPhotos.clear();
            for (Photo photo : AlbumModel.getInstance().getPhotos()) {
                if (Setting.showVideo || !isVideo(photo)) {
                    mPhotos.add(photo);
                }
            }
            mAdapter.notifyDataSetChanged();
        });
        updateDone();
    }

    private TextView barButton(String text) {
        TextView textView = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }

    private static boolean isVideo(Photo photo) {
        return photo.type != null && photo.type.startsWith("video");
    }

    /**
     * Photos are the same when their paths are, since the grid is rebuilt on each visit.
     */
    private int indexOf(Photo photo) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).path != null && mSelected.get(i).path.equals(photo.path)) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(Photo photo) {
        int index = indexOf(photo);
        if (index >= 0) {
            mSelected.remove(index);
        } else if (canSelect(photo)) {
            mSelected.add(photo);
        } else {
            Toast.makeText(this, "已达到可选数量", Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private boolean canSelect(Photo photo) {
        boolean video = isVideo(photo);
        int sameType = 0;
        for (Photo selected : mSelected) {
            if (isVideo(selected) == video) {
                sameType++;
            }
        }
        if (Setting.singleType && sameType < mSelected.size()) {
            return false;
        }
        return sameType < (video ? Setting.videoCount : Setting.pictureCount);
    }

    private void updateDone() {
        mDoneTv.setText("完成(" + mSelected.size() + ")");
        mDoneTv.setEnabled(!mSelected.isEmpty());
    }

    private void done() {
        SelectCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(new ArrayList<>(mSelected), false);
        }
        finish();
    }

    /**
     * Leaving without 完成 cancels; a configuration change keeps the callback pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && sCallback != null) {
            SelectCallback callback = sCallback;
            sCallback = null;
            callback.onCancel();
        }
    }
}
