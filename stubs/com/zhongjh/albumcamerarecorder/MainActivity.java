// Stand-in for AlbumCameraRecorder's main screen (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting;

import gaode.zhongjh.com.common.enums.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * The album: a grid of the device's pictures and videos of the chosen types (MediaStore rows plus the
 * files in the shared Pictures and Movies folders), built in code. Tapping a cell selects or unselects
 * it within the limits; 完成 returns RESULT_OK with the Uris, read by MultiMediaSetting.obtainResult.
 * The camera is a device stand-in: a camera-only pick finishes at once with RESULT_CANCELED.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    /**
     * int[]: the limit for the whole selection, for pictures and for videos.
     */
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_EXCLUSIVE = "extra_media_type_exclusive";
    public static final String EXTRA_COUNTABLE = "extra_countable";

    private static class Media {
        Uri uri;
        boolean video;
        long time;
    }

    private final ArrayList<Media> mItems = new ArrayList<>();
    private final ArrayList<Media> mSelected = new ArrayList<>();
    private int[] mMax;
    private boolean mExclusive;
    private BaseAdapter mAdapter;
    private TextView mDoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The library's own screen would open its camera for a camera-only pick, but this stub
        // records nothing and returns RESULT_CANCELED with no data Intent, so the caller's
        // onActivityResult gets null data.
        if (!intent.getBooleanExtra(EXTRA_ALBUM, true)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mMax = intent.getIntArrayExtra(EXTRA_MAX_SELECTABLE);
        mExclusive = intent.getBooleanExtra(EXTRA_EXCLUSIVE, false);
        boolean countable = intent.getBooleanExtra(EXTRA_COUNTABLE, false);
        Set<MimeType> types = EnumSet.noneOf(MimeType.class);
        for (String name : intent.getStringArrayListExtra(EXTRA_MIME_TYPES)) {
            types.add(MimeType.valueOf(name));
        }
        Set<String> paths = new HashSet<>();
        queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, types, paths);
        queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, types, paths);
        listFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), types, paths);
        listFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), types, paths);
        mItems.sort((a, b) -> Long.compare(b.time, a.time));

        int size = getResources().getDisplayMetrics().widthPixels / 4;
        LinearLayout bar = new LinearLayout(this);
        TextView cancelTv = barButton("取消");
        cancelTv.setOnClickListener(v -> finish());
        mDoneTv = barButton("");
        mDoneTv.setOnClickListener(v -> done());
        bar.addView(cancelTv);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mDoneTv);

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        TextView emptyTv = barButton("没有图片或视频");
        grid.setEmptyView(emptyTv);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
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
                    cell.addView(new ImageView(parent.getContext()));
                    TextView markTv = new TextView(parent.getContext());
                    markTv.setGravity(Gravity.CENTER);
                    markTv.setTextColor(Color.WHITE);
                    markTv.setBackgroundColor(0xFF2E9BF0);
                    cell.addView(markTv, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
                }
                Media media = mItems.get(position);
                GlobalSetting.getImageEngine().loadThumbnail(parent.getContext(), media.uri, size, (ImageView) cell.getChildAt(0));
                int index = mSelected.indexOf(media);
                TextView markTv = (TextView) cell.getChildAt(1);
                markTv.setText(countable ? String.valueOf(index + 1) : "✓");
                markTv.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(mItems.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(emptyTv);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private TextView barButton(String text) {
        TextView textView = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }

    private void queryStore(Uri table, Set<MimeType> types, Set<String> paths) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(table, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                MimeType type = MimeType.of(cursor.getString(2), path);
                if (path != null && types.contains(type) && paths.add(path)) {
                    add(ContentUris.withAppendedId(table, cursor.getLong(0)), type, new File(path));
                }
            }
        } catch (RuntimeException e) {
            // No read permission or no media provider: the folders are still listed.
        }
    }

    private void listFolder(File dir, Set<MimeType> types, Set<String> paths) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            MimeType type = MimeType.of(null, file.getName());
            if (file.isDirectory()) {
                listFolder(file, types, paths);
            } else if (types.contains(type) && paths.add(file.getAbsolutePath())) {
                add(Uri.fromFile(file), type, file);
            }
        }
    }

    private void add(Uri uri, MimeType type, File file) {
        Media media = new Media();
        media.uri = uri;
        media.video = type.isVideo();
        media.time = file.lastModified();
        mItems.add(media);
    }

    private void toggle(Media media) {
        if (mSelected.contains(media)) {
            mSelected.remove(media);
        } else if (canSelect(media)) {
            mSelected.add(media);
        } else {
            Toast.makeText(this, "已达到可选数量", Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private boolean canSelect(Media media) {
        int videos = 0;
        for (Media selected : mSelected) {
            videos += selected.video ? 1 : 0;
        }
        int images = mSelected.size() - videos;
        if (mSelected.size() >= mMax[0] || (mExclusive && (media.video ? images : videos) > 0)) {
            return false;
        }
        return media.video ? videos < mMax[2] : images < mMax[1];
    }

    private void updateDone() {
        mDoneTv.setText("完成(" + mSelected.size() + ")");
        mDoneTv.setEnabled(!mSelected.isEmpty());
    }

    /**
     * The type is 0 when only pictures are chosen, 1 when only videos, 2 when both.
     */
    private void done() {
        ArrayList<Uri> uris = new ArrayList<>();
        int videos = 0;
        for (Media media : mSelected) {
            uris.add(media.uri);
            videos += media.video ? 1 : 0;
        }
        Intent data = new Intent();
        data.putExtra(MultiMediaSetting.EXTRA_RESULT_TYPE, videos == 0 ? 0 : videos == uris.size() ? 1 : 2);
        data.putParcelableArrayListExtra(MultiMediaSetting.EXTRA_RESULT_URIS, uris);
        setResult(RESULT_OK, data);
        finish();
    }
}
