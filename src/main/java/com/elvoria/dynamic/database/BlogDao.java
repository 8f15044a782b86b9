/*
 * Stores BlogEntity rows in the tab_task_blog table of a per-user SQLite database and reads them
 * back. getInstance hands out one shared instance under a static lock, replacing it when the
 * user's database object changes. The write and query methods are synchronized on the instance.
 * insert writes flat columns plus a gift list serialized with Gson, and query rebuilds entities
 * from the rows, deserializing the gift list and optionally filling in the current user's profile.
 * The update methods change the publish time and retry count, matched by row id or by local id,
 * and deleteByTaskBlogId removes rows by local id.
 */
package com.elvoria.dynamic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.chat.entity.Gift;
import com.elvoria.common.dao.BaseDatabaseDao;
import com.elvoria.common.database.UserDatabaseManager;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.dynamic.entity.BlogEntity;
import com.elvoria.dynamic.entity.Pic_Size;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 缓存上传数据库
 */
public final class BlogDao extends BaseDatabaseDao {

    /**
     * Public and read by getInstance without further checks; it changes whenever getInstance sees
     * a different database.
     */
    public static BlogDao instance = null;// 单例
    public static Lock lock = new ReentrantLock();

    private BlogDao(SQLiteDatabase db, Context context) {
        super(db, context);
    }

    public static BlogDao getInstance(String userid) {
        // Creation is serialized by the lock. The database is compared by reference with what
        // UserDatabaseManager returns now. On an exception, the stack is printed, the existing
        // instance is dropped and one bound to no database is returned.
        lock.lock();
        try {
            if (instance == null) {
                instance = new BlogDao(UserDatabaseManager.getInstance()
                        .getUserDatabase(userid), ApplicationBase.appContext);
            } else {
                // Callers still holding the earlier instance keep working on the earlier database
                // object.
                if (instance.db != UserDatabaseManager.getInstance().getUserDatabase(userid)) {
                    instance = new BlogDao(UserDatabaseManager.getInstance()
                            .getUserDatabase(userid), ApplicationBase.appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            instance = new BlogDao(null, ApplicationBase.appContext);
        }
        lock.unlock();
        return instance;
    }

    /**
     * 保存资讯数据 上传到服务器之后id 图片大小
     */
    public synchronized final boolean insert(BlogEntity blogEntity) {
        // getPicture_size() is dereferenced, so the entity must carry a Pic_Size. publictime is
        // stored as the decimal string of the long, and query parses it back.
        ContentValues values = new ContentValues();
        values.put("taskBlogId", blogEntity.getLocalid());// 本地生成的id
        values.put("publictime", String.valueOf(blogEntity.getPublictime()));
        values.put("description", blogEntity.getDescription());
        values.put("soundTime", blogEntity.getSoundtime());
        values.put("soundPath", blogEntity.getSoundPath());
        values.put("upstate", blogEntity.getIsUploadSuccess());
        values.put("retrytime", blogEntity.getRetrytime());
        values.put("picnums", blogEntity.getPic_nums());
        values.put("netBlogId", blogEntity.getId());// 上传服务器成功后产生的id
        values.put("width", blogEntity.getPicture_size().getWidth());
        values.put("height", blogEntity.getPicture_size().getHeight());
        values.put("share", blogEntity.getSharetotal());
        values.put("fromindex", blogEntity.getFromindex());
        values.put("typeid", blogEntity.getTypeid());
        values.put("typename", blogEntity.getTypename());
        values.put("typeimg_url", blogEntity.getTypeimg_url());
        values.put("status", blogEntity.getStatus());
        values.put("activity_datetime", blogEntity.getActivity_datetime());
        values.put("activity_address", blogEntity.getActivity_address());
        values.put("activity_payor", blogEntity.getActivity_payor());
        values.put("activity_gender", blogEntity.getActivity_gender());
        values.put("joins", blogEntity.getJoins());
        values.put("is_join", blogEntity.getIs_join());
        // Without a gift list, the giftlist column is not written, so the table's default applies
        // and query later finds nothing to deserialize.
        if (blogEntity.getGiftlist() != null) {
            Gson gson = new Gson();
            String str_giftlist = gson.toJson(blogEntity.getGiftlist());
            values.put("giftlist", str_giftlist);
        }
        // True only when the base insert returns a positive row id.
        return this.insert("tab_task_blog", values) > 0;
    }

    /**
     * 按_id更新发布时间及重试次数
     */
    public final synchronized boolean updateRetryByTaskId(int id, String publictime, int retrytime) {
        // A non-positive id returns false without touching the database.
        if (id > 0) {
            ContentValues values = new ContentValues();
            // An empty publictime keeps the stored time. The retry count is always written.
            if (StringUtil.isNotEmpty(publictime)) {
                values.put("publictime", publictime);
            }
            values.put("retrytime", retrytime);
            // True when at least one row has this _id.
            int count = this.db.update("tab_task_blog", // 表名
                    values, // 要更新成的数据
                    "_id=?", // 待更新的条件
                    new String[]{String.valueOf(id)}// 条件对应的参数
            );
            return count > 0;
        } else {
            return false;
        }
    }

    /**
     * 按本地唯一标识更新发布时间及重试次数
     */
    public final synchronized boolean updateRetryByLocalId(String localid, String publictime, int retrytime) {
        // An empty localid returns false. As in the id variant, an empty publictime keeps the
        // stored one while the retry count is always written.
        if (StringUtil.isNotEmpty(localid)) {
            ContentValues values = new ContentValues();
            if (StringUtil.isNotEmpty(publictime)) {
                values.put("publictime", publictime);
            }
            values.put("retrytime", retrytime);
            int count = this.db.update("tab_task_blog", // 表名
                    values, // 要更新成的数据
                    "taskBlogId=?", // 待更新的条件
                    new String[]{localid}// 条件对应的参数
            );
            return count > 0;
        } else {
            return false;
        }
    }

    /**
     * 根据本地唯一标识删除缓存记录
     */
    public final synchronized boolean deleteByTaskBlogId(String taskBlogId) {
        // Every row with this local id is deleted, and the result is true if any was.
        return this.delete("tab_task_blog", "taskBlogId=?", new String[]{
                taskBlogId}
        ) > 0;//将count返回
    }

    public synchronized final ArrayList<BlogEntity> queryAll() {
        // Rows with fromindex 0, newest first, filled with the logged-in user's profile.
        return this.query(1, 0);
    }

    /**
     * A blogType of -1 selects all rows; any other value matches fromindex. A from value of 1 adds
     * the current user's profile to each entity. Results are ordered by _id descending.
     */
    public synchronized final ArrayList<BlogEntity> query(int from, int blogType) {
        ArrayList<BlogEntity> taskBlogList = new ArrayList<BlogEntity>();
        Cursor cursor = null;
        try {
            if (blogType == -1) {
                cursor = this.queryCursor("tab_task_blog", null, null, null,
                        "_id desc");
            } else {
                cursor = this.queryCursor("tab_task_blog", null,
                        "fromindex=?",
                        new String[]{String.valueOf(blogType)}, "_id desc"
                );
            }
        } catch (Exception ex) {
            AppLogs.print("===查询动态数据库=e=" + ex.getMessage());
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlogEntity blog = new BlogEntity();
                blog.setTaskId(cursor.getInt(cursor.getColumnIndex("_id")));
                blog.setPublictime(StringUtil.parseLong(cursor.getString(cursor.getColumnIndex("publictime"))));
                blog.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                blog.setSoundtime(cursor.getString(cursor.getColumnIndex("soundTime")));
                blog.setSoundPath(cursor.getString(cursor.getColumnIndex("soundPath")));
                blog.setIsUploadSuccess(cursor.getInt(cursor.getColumnIndex("upstate")));
                blog.setRetrytime(cursor.getInt(cursor.getColumnIndex("retrytime")));
                blog.setPic_nums(cursor.getInt(cursor.getColumnIndex("picnums")));
                blog.setId(cursor.getString(cursor.getColumnIndex("netBlogId")));
                blog.setLocalid(cursor.getString(cursor.getColumnIndex("taskBlogId")));
                blog.setPicture_size(new Pic_Size(cursor.getString(cursor.getColumnIndex("width")),
                        cursor.getString(cursor.getColumnIndex("height"))));
                blog.setSharetotal(cursor.getString(cursor.getColumnIndex("share")));
                // Replaces the upstate value read above, so every returned entity reports 2
                // whatever the stored state was.
                blog.setIsUploadSuccess(2);
                blog.setFromindex(cursor.getInt(cursor.getColumnIndex("fromindex")));
                blog.setTypeid(cursor.getString(cursor.getColumnIndex("typeid")));
                blog.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                blog.setTypeimg_url(cursor.getString(cursor.getColumnIndex("typeimg_url")));
                blog.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                blog.setActivity_datetime(cursor.getString(cursor.getColumnIndex("activity_datetime")));
                blog.setActivity_address(cursor.getString(cursor.getColumnIndex("activity_address")));
                blog.setActivity_payor(cursor.getString(cursor.getColumnIndex("activity_payor")));
                blog.setActivity_gender(cursor.getString(cursor.getColumnIndex("activity_gender")));
                blog.setJoins(cursor.getString(cursor.getColumnIndex("joins")));
                blog.setIs_join(cursor.getString(cursor.getColumnIndex("is_join")));
                String str_giftlist = cursor.getString(cursor.getColumnIndex("giftlist"));
                // An empty stored string leaves the entity's gift list unset rather than setting
                // an empty list.
                if (StringUtil.isNotEmpty(str_giftlist)) {
                    ArrayList<Gift> giftlist = new Gson().fromJson(str_giftlist, new TypeToken<ArrayList<Gift>>() {
                    }.getType());
                    if (giftlist != null) {
                        blog.setGiftlist(giftlist);
                    }
                }

                // These rows are attributed to the logged-in user, with zeroed counters for gifts,
                // comments and hot, and the literal "just now" as the date line.
                if (from == 1) {
                    // 用当前登录用户的信息填充
                    blog.setUserid(ApplicationBase.userInfo.getUserid());
                    blog.setAge(ApplicationBase.userInfo.getAge());
                    blog.setAvatar(ApplicationBase.userInfo.getAvatar());
                    blog.setNickname(ApplicationBase.userInfo.getNickname());
                    blog.setAvatar_verify(ApplicationBase.userInfo.getAvatar_verify());
                    blog.setVip_level(ApplicationBase.userInfo.getVip_level());
                    blog.setGender(ApplicationBase.userInfo.getGender());
                    blog.setGifts("0");
                    blog.setDateline("刚刚");
                    blog.setComments("0");
                    blog.setHot("0");
                }

                taskBlogList.add(blog);
            }
            cursor.close();
        }
        return taskBlogList;
    }
}
