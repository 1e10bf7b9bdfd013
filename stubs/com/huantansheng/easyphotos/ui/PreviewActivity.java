// Stand-in for EasyPhotos' PreviewActivity (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huantansheng.easyphotos.constant.Preview;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.result.Result;
import com.huantansheng.easyphotos.setting.Setting;

import java.util.ArrayList;

/**
 * Full-screen pages of photos, loaded through Setting.imageEngine, starting at the given index. A tap
 * closes it. Preview.TYPE_USER shows the list given to Result.setUserPhoneList, the only list the
 * stand-in previews.
 */
public class PreviewActivity extends Activity {

    private static final String EXTRA_TYPE = "extra_preview_type";
    private static final String EXTRA_INDEX = "extra_preview_index";

    public static void start(Activity activity, int type, int index) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<Photo> photos = Result.getUserPhoneList();
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) != Preview.TYPE_USER || photos.isEmpty()) {
            finish();
            return;
        }

        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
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
                Photo photo = photos.get(position);
                if (photo.type != null && photo.type.endsWith("gif")) {
                    Setting.imageEngine.loadGif(container.getContext(), photo.uri, imageView);
                } else {
                    Setting.imageEngine.loadPhoto(container.getContext(), photo.uri, imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        setContentView(pager);
    }
}
