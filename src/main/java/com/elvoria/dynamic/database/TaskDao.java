/*
 * Stores upload tasks (local path, network path, state, size, file type and attempt count) in the
 * tab_task_blog_up table of a per-user SQLite database. getInstance uses the same pattern as
 * BlogDao: one shared instance under a static lock, rebuilt when the user's database object
 * changes, or bound to no database after an exception. insert adds a task. updateNetPath records
 * an uploaded URL and marks the task with upstate 2, while updateUploadCount stores a new attempt
 * count and resets upstate to 0. Tasks are read and deleted by taskType, and reads are also
 * filtered by fromindex.
 */
package com.elvoria.dynamic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvoria.common.dao.BaseDatabaseDao;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.dynamic.entity.Pic_Size;
import com.elvoria.dynamic.entity.TaskEntity;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 缓存上传数据库
 */
public final class TaskDao extends BaseDatabaseDao {

    public static TaskDao instance = null;// 单例
    public static Lock lock = new ReentrantLock();

    private TaskDao(SQLiteDatabase db, Context context) {
        super(db, context);
    }

    public static TaskDao getInstance(String userid) {
        lock.lock();
        try {
            if (instance == null) {
                instance = new TaskDao(UserDatabaseManager.getInstance()
                        .getUserDatabase(userid), ApplicationBase.appContext);
            } else {
                // A different database object replaces the shared instance, so callers holding the
                // old one keep writing to the old database.
                if (instance.db != UserDatabaseManager.getInstance().getUserDatabase(userid)) {
                    instance = new TaskDao(UserDatabaseManager.getInstance()
                            .getUserDatabase(userid), ApplicationBase.appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            instance = new TaskDao(null, ApplicationBase.appContext);
        }
        lock.unlock();
        return instance;
    }

    /**
     * 保存图片数据 上传到服务器之后id 图片大小
     */
    public synchronized final boolean insert(TaskEntity taskEntitiy) {
        ContentValues values = new ContentValues();
        values.put("taskType", taskEntitiy.getTaskType());
        values.put("localPath", taskEntitiy.getLocalPath());
        values.put("netPath", taskEntitiy.getNetPath());
        values.put("upstate", taskEntitiy.getUpState());
        values.put("isFirstBlog", taskEntitiy.getIsFirstBlog());
        // getPicture_size() is dereferenced, so the task must carry a Pic_Size.
        values.put("width", taskEntitiy.getPicture_size().getWidth());
        values.put("height", taskEntitiy.getPicture_size().getHeight());
        values.put("filetype", taskEntitiy.getFiletype());
        values.put("filelengh", taskEntitiy.getFilelengh());
        values.put("taskUploadCount", taskEntitiy.getTaskUploadCount());
        values.put("fromindex", taskEntitiy.getFrom());
        // True only when the base insert returns a positive row id.
        return this.insert("tab_task_blog_up", values) > 0;
    }

    /**
     * 根据ID更新url
     */
    public final synchronized boolean updateNetPath(int id, String url) {
        ContentValues values = new ContentValues();
        values.put("netPath", url);
        // Writing 2 here marks the task uploaded together with its URL. Returns true when a row
        // with this _id exists.
        values.put("upstate", 2);
        int count = this.db.update("tab_task_blog_up", // 表名
                values, // 要更新成的数据
                "_id=?", // 待更新的条件
                new String[]{String.valueOf(id)}// 条件对应的参数
        );
        return count > 0;
    }

    /**
     * 根据ID更新任务上传次数
     */
    public final synchronized boolean updateUploadCount(int id, int count) {
        ContentValues values = new ContentValues();
        values.put("taskUploadCount", count);
        // Resetting upstate to 0 alongside the new count returns the task to the not-uploaded
        // state.
        values.put("upstate", 0);
        int count_ = this.db.update("tab_task_blog_up", // 表名
                values, // 要更新成的数据
                "_id=?", // 待更新的条件
                new String[]{String.valueOf(id)}// 条件对应的参数
        );
        return count_ > 0;
    }

    /**
     * 根据任务类型删除缓存记录
     */
    public final synchronized boolean deleteByTaskType(String taskType) {
        // Deletes every task of this type, across all fromindex values.
        return this.delete("tab_task_blog_up", "taskType=?", new String[]{
                taskType}
        ) > 0;//将count返回
    }

    public synchronized final ArrayList<TaskEntity> queryAllByType(String taskType) {
        // Only tasks with fromindex 0.
        return this.query(taskType, 0);
    }

    public synchronized final ArrayList<TaskEntity> query(String taskType, int from) {
        Cursor cursor = null;
        ArrayList<TaskEntity> taskImgList = new ArrayList<TaskEntity>();
        try {
            // No sort order is given, so rows come back in SQLite's default order. A failed query
            // only prints its stack trace and yields an empty list.
            cursor = this.queryCursor("tab_task_blog_up", null,
                    "taskType=? and fromindex=?",
                    new String[]{
                            taskType, String.valueOf(from)}, null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TaskEntity taskEntitiy = new TaskEntity();
                taskEntitiy.setTaskId(cursor.getInt(cursor.getColumnIndex("_id")));
                taskEntitiy.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
                taskEntitiy.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
                taskEntitiy.setNetPath(cursor.getString(cursor.getColumnIndex("netPath")));
                taskEntitiy.setUpState(cursor.getInt(cursor.getColumnIndex("upstate")));
                taskEntitiy.setIsFirstBlog(cursor.getInt(cursor.getColumnIndex("isFirstBlog")));
                taskEntitiy.setPicture_size(new Pic_Size(cursor.getString(cursor.getColumnIndex("width")),
                        cursor.getString(cursor.getColumnIndex("height"))));
                taskEntitiy.setFiletype(cursor.getInt(cursor.getColumnIndex("filetype")));
                taskEntitiy.setFilelengh(cursor.getString(cursor.getColumnIndex("filelengh")));

                taskEntitiy.setTaskUploadCount(cursor.getInt(cursor.getColumnIndex("taskUploadCount")));
                taskEntitiy.setFrom(cursor.getInt(cursor.getColumnIndex("fromindex")));

                taskImgList.add(taskEntitiy);
            }
            cursor.close();
        }
        return taskImgList;
    }

}
