/*
 * Keeps one SQLiteDatabase open per login name, opened through the per-user UserDatabaseHelper and
 * reused on later calls.
 */
package com.elvoria.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个用户一个数据库的管理类
 */
public final class UserDatabaseManager {

    /**
     * 单例
     */
    private static UserDatabaseManager instance = null;


    /**
     * 上下文
     */
    private Context context = null;


    /**
     * Created on first use with ApplicationBase.appContext, so that context must be set before the
     * first call.
     */
    public static UserDatabaseManager getInstance() {
        if (instance == null) {
            instance = new UserDatabaseManager(ApplicationBase.appContext);
        }
        return instance;
    }

    /**
     * 构造函数
     *
     * @param _context 上下文参数
     */
    private UserDatabaseManager(Context _context) {
        this.context = _context;

    }


    /**
     * 所有用户数据库
     */
    private Map<String, SQLiteDatabase> userDatabases = new HashMap<String, SQLiteDatabase>();

    /**
     * Synchronized so two threads asking for the same name cannot both open and store a database.
     */
    public synchronized SQLiteDatabase getUserDatabase(String loginUserName) {
        // A name that StringUtil.isEmpty rejects never opens a database, so the lookup returns
        // whatever the map already holds for it, normally null.
        if (userDatabases.get(loginUserName) == null
                && !StringUtil.isEmpty(loginUserName)) {
            // getReadableDatabase triggers onCreate or onUpgrade on first open, so schema
            // migration happens here on a user's first access.
            SQLiteDatabase userDB = UserDatabaseHelper.getInstance(context,
                    loginUserName).getReadableDatabase();
            userDatabases.put(loginUserName, userDB);
        }

        return userDatabases.get(loginUserName);
    }

}
