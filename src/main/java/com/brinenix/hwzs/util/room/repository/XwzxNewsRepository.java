/*
 * Same guarded wrapper for the xwzx_news_cache DAO: insert saves a row with non-empty JSON and
 * trims the table, query looks a row up by channel id, clear removes all rows.
 */
package com.brinenix.hwzs.util.room.repository;

import android.app.Application;
import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.brinenix.hwzs.util.room.HwzsDB;
import com.brinenix.hwzs.util.room.dao.XwzxNewsDao;
import com.brinenix.hwzs.util.room.entity.XwzxNewsCache;

public class XwzxNewsRepository {

    private XwzxNewsDao mDao;

    public XwzxNewsRepository(Application application) {
        mDao = HwzsDB.getDB(application).getXwzxNewsDao();
    }

    public void insert(XwzxNewsCache bean) {
        try {
            if (mDao != null && bean != null && !TextUtils.isEmpty(bean.getJson())) {
                mDao.insert(bean);

                // Keeps only the row with the highest rowid and deletes the rest; e.g. after
                // rowids 3 and 4 exist, only 4 remains.
                mDao.limit(new SimpleSQLiteQuery(
                        "DELETE FROM xwzx_news_cache WHERE id NOT IN (SELECT id FROM xwzx_news_cache ORDER BY rowid DESC LIMIT 1)",
                        new Object[0]));
            }
        } catch (Exception e) {
            // Insert or trim failures are printed and swallowed, never passed to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Null result when the DAO is absent or channelId is empty.
     */
    public XwzxNewsCache query(String channelId) {
        XwzxNewsCache result = null;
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
