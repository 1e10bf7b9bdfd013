// Stand-in for AlbumCameraRecorder's preview screen (library not served by the registry); own code written from the app's callers.
package com.zhongjh.albumcamerarecorder.preview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhongjh.albumcamerarecorder.settings.GlobalSetting;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pages of the given paths, loaded through the pick's image engine, starting at the given
 * position. A tap closes it.
 */
public class AlbumPreviewActivity extends Activity {

    public static final String EXTRA_PATHS = "extra_preview_paths";
    public static final String EXTRA_POSITION = "extra_preview_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setOnClickListener(v -> finish());
                Uri uri = Uri.parse(paths.get(position));
                if (uri.getScheme() == null) {
                    uri = Uri.fromFile(new File(paths.get(position)));
                }
                GlobalSetting.getImageEngine().loadImage(container.getContext(), uri, imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        setContentView(pager);
    }
}
