/*
 * A Room database holding two channel cache tables, one per entity, with a single shared instance
 * per process that getDB creates on first use.
 */
package com.brinenix.hwzs.util.room;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brinenix.hwzs.util.room.dao.HwzsNewsDao;
import com.brinenix.hwzs.util.room.dao.XwzxNewsDao;
import com.brinenix.hwzs.util.room.entity.HwzsNewsCache;
import com.brinenix.hwzs.util.room.entity.XwzxNewsCache;

/**
 * 本地数据库，缓存频道列表
 */
@Database(entities = {HwzsNewsCache.class, XwzxNewsCache.class}, version = 1, exportSchema = false)
public abstract class HwzsDB extends RoomDatabase {
    // volatile, so the double-checked locking in getDB gives other threads a fully built instance.
    private static volatile HwzsDB mDB;

    public static HwzsDB getDB(Application application) {
        if (mDB == null) {
            synchronized (HwzsDB.class) {
                if (mDB == null) {
                    // Only the first caller's Application is used, and later calls return this
                    // same instance. build does not open the file; Room opens it on the first
                    // query.
                    mDB = Room.databaseBuilder(application, HwzsDB.class, "hwzs.db").build();
                }
            }
        }
        return mDB;
    }

    public abstract HwzsNewsDao getHwzsNewsDao();

    public abstract XwzxNewsDao getXwzxNewsDao();
}
