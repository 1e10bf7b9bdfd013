/*
 * Wraps the hwzs_news_cache DAO taken from HwzsDB and guards each call against a missing DAO or
 * empty input; insert stores a row and then trims the table, query reads one back by channel id,
 * clear empties it.
 */
package com.brinenix.hwzs.util.room.repository;

import android.app.Application;
import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.brinenix.hwzs.util.room.HwzsDB;
import com.brinenix.hwzs.util.room.dao.HwzsNewsDao;
import com.brinenix.hwzs.util.room.entity.HwzsNewsCache;

public class HwzsNewsRepository {

    private HwzsNewsDao mDao;

    public HwzsNewsRepository(Application application) {
        mDao = HwzsDB.getDB(application).getHwzsNewsDao();
    }

    public void insert(HwzsNewsCache bean) {
        try {
            if (mDao != null && bean != null && !TextUtils.isEmpty(bean.getJson())) {
                mDao.insert(bean);

                // Deletes every row except the one with the highest rowid; e.g. rows with rowids 1
                // and 2 leave only rowid 2.
                mDao.limit(new SimpleSQLiteQuery(
                        "DELETE FROM hwzs_news_cache WHERE id NOT IN (SELECT id FROM hwzs_news_cache ORDER BY rowid DESC LIMIT 1)",
                        new Object[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the DAO is missing or channelId is null or empty.
     */
    public HwzsNewsCache query(String channelId) {
        HwzsNewsCache result = null;
        if (mDao != null && !TextUtils.isEmpty(channelId)) {
            result = mDao.query(channelId);
        }
        return result;
    }

    public void clear() {
        if (mDao != null) {
            mDao.clear();
        }
    }
}
