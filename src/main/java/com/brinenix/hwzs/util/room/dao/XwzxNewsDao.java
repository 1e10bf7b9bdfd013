package com.brinenix.hwzs.util.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.brinenix.hwzs.util.room.entity.XwzxNewsCache;

/**
 * 新闻资讯频道缓存
 */
@Dao
public interface XwzxNewsDao {

    /**
     * One row per channel: a channel already cached is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(XwzxNewsCache cache);

    @Query("SELECT * FROM xwzx_news_cache WHERE id = :channelId")
    XwzxNewsCache query(String channelId);

    @Query("DELETE FROM xwzx_news_cache")
    void clear();

    /**
     * Runs the repository's DELETE that keeps only the newest row.
     */
    @RawQuery
    int limit(SupportSQLiteQuery query);
}
