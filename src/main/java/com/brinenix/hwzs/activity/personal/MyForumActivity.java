/*
 * Menu with three entries, comments, likes and own posts, each opening ForumListActivity with its
 * own server path and title. All share one list screen; only the path and title differ.
 */
package com.brinenix.hwzs.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.brinenix.hwzs.R;
import com.brinenix.hwzs.mvp.BaseActivity;
import com.brinenix.hwzs.util.statusbar.StatusBarHelper;

public class MyForumActivity extends BaseActivity {
    public static Intent getIntent(Context context){
        return new Intent(context,MyForumActivity.class);
    }

    @Override
    protected void setStatusBar() {
        StatusBarHelper.setStatusBar(this, StatusBarHelper.MODE_COLOR, Color.parseColor("#FFFFFFFF"), 112, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_forum);
        findViewById(R.id.comment_layout).setOnClickListener(v->jumpForumList("/client/api/postbar/mine/comments","我的点评"));
        findViewById(R.id.like_layout).setOnClickListener(v->jumpForumList("/client/api/postbar/mine/greats","我的点赞"));
        findViewById(R.id.release_layout).setOnClickListener(v->jumpForumList("/client/api/postbar/mine","我的发布"));
    }

    /**
     * Paths are relative; ForumListActivity prepends NetConst.BASE_URL before requesting.
     */
    private void jumpForumList(String url, String title) {
        startActivity(ForumListActivity.getIntent(this,url,title));
    }
}
