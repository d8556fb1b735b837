/*
 * Lazily opens the video and photo database with the application context and gives every caller
 * the same greenDAO session. Both the singleton and the session are created under a lock, so
 * concurrent first calls share one.
 */
package com.selbelia.bcpoffline.database;

import com.selbelia.bcpoffline.BcpOfflineApplication;

/**
 * 视频、照片数据库(greenDAO)的入口：第一次取会话时用应用的 Context 打开数据库，之后共用同一个会话。
 */
public class DaoManager {
    private static final String DB_NAME = "bcpoffline_video.db";

    private static DaoManager instance;

    private DaoSession mDaoSession;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            // An empty anonymous subclass is needed because OpenHelper is abstract.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BcpOfflineApplication.getInstance(), DB_NAME) {
            };
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
