package com.brinenix.hwzs.util.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.brinenix.hwzs.util.room.entity.HwzsNewsCache;

/**
 * 环卫之声频道缓存
 */
@Dao
public interface HwzsNewsDao {

    /**
     * One row per channel: a channel already cached is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HwzsNewsCache cache);

    @Query("SELECT * FROM hwzs_news_cache WHERE id = :channelId")
    HwzsNewsCache query(String channelId);

    @Query("DELETE FROM hwzs_news_cache")
    void clear();

    /**
     * Runs the repository's DELETE that keeps only the newest row.
     */
    @RawQuery
    int limit(SupportSQLiteQuery query);
}
