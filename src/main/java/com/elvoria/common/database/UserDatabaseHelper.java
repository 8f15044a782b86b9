/*
 * Creates and migrates a separate SQLite database for each login name, holding messages, recent
 * chats, user profiles, block and follow lists, downloads, post upload tasks, ads and settings.
 * Helpers are cached per login name in a static map, so each name maps to one helper and one
 * database file. onCreate builds every table in its newest form for a new file. onUpgrade replays
 * the schema changes for each version step after the stored version, up to version 26.
 */
package com.elvoria.common.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The version passed to the superclass and the blocks in onUpgrade must move together: raising it
 * means adding an oldVersion check for the new number and putting the same change into onCreate.
 */
public final class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库操作实例
     */
    private static Map<String, UserDatabaseHelper> instances = new HashMap<String, UserDatabaseHelper>();

    /**
     * Synchronized and static so that concurrent callers asking for the same login name share a
     * single helper, and so a single open database, instead of racing to create two.
     */
    public synchronized static UserDatabaseHelper getInstance(Context context,
                                                              String loginUserName) {
        if (instances.get(loginUserName) == null) {
            UserDatabaseHelper instance = new UserDatabaseHelper(context,
                    loginUserName);
            instances.put(loginUserName, instance);
        }
        return instances.get(loginUserName);
    }

    private UserDatabaseHelper(Context context, String loginUserName) {
        // Each login name gets its own file, for example the name alice opens alice_users.db. The
        // schema version is 26, and an older file on disk triggers onUpgrade when it is first
        // opened.
        super(context, loginUserName + "_users.db", null, 26);
    }

    @Override
    public void onCreate(SQLiteDatabase db) throws SQLException {
        // Runs only for a file that has no schema yet. Every CREATE statement here must already
        // include every column that onUpgrade adds, because a new database never goes through
        // onUpgrade.
        db.execSQL("drop table if exists tab_message;");
        // 消息表
        String sql = "CREATE TABLE IF NOT EXISTS tab_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgID text,showName text,state INTEGER,commType INTEGER,body text,distance text,createTime text,msgSendType text,localFileName text,fileLength INTEGER,fromUserid text,toUserid text,ack INTEGER,flowerNumber INTEGER DEFAULT 0,ackTime text);";
        db.execSQL(sql);
        // 最近消息表
        sql = "CREATE TABLE IF NOT EXISTS tab_recent_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgID text,showName text,newNum INTEGER,message text,commType INTEGER,state INTEGER,distance text,createTime text,userid text,flag INTEGER default 0);";
        db.execSQL(sql);

        // 用户详细信息
        sql = "CREATE TABLE IF NOT EXISTS tab_user_detial (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,username text,mobile text,province text,city text,online text,isdnd text,avatar text,avatar_large text,nickname text,remarkName text,goldcoin text,birthday text,age text,constellation text,gender text,signsound text,signtext text,avatarstatus text,mobilestatus text,signsoundstatus text,glod text,experience text,nextexperience text,charm text,level text,followers text,following text,flower text,height text,weight text,xueli text,income text,lovestate text,makecall text,sendmessage text,blogs text,praise text,pictrues text,distance text,lastlogin text,job text,hobby text,voice_value text,cdr_time text,gift_num text,tuhao_value text,star_level text,allow_call text,tuhao_honor text,charm_honor text,receive_pictrue text,vip_level text,isfavorited text,car_verify text,car_img text,car_type text,msg_style text,vip_desc text,vip_img text,vip_type text,vip_perm text,medal_img text,avatar_verify text,signsoundtime text);";
        db.execSQL(sql);

        // 用户屏蔽列表
        sql = "CREATE TABLE IF NOT EXISTS tab_user_black (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,datetime text);";
        db.execSQL(sql);

        // 收听能关系表
        sql = "CREATE TABLE IF NOT EXISTS tab_user_friend (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,follow text,fromdate text,todate text);";
        db.execSQL(sql);

        // 附近的人
        sql = "CREATE TABLE IF NOT EXISTS tab_nearlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text);";
        db.execSQL(sql);


        // 已登录过的用户列表
        sql = "CREATE TABLE IF NOT EXISTS tab_user_login (_id INTEGER PRIMARY KEY AUTOINCREMENT,loginUserName text,userCountry text,userPassword text,token text,userid text,isblank text,gender text,avatar text,userloginTime text);";
        db.execSQL(sql);


        sql = "CREATE TABLE IF NOT EXISTS call_right (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,right INTEGER DEFAULT 1,ifFlicked INTEGER DEFAULT 0);";
        db.execSQL(sql);


        sql = "CREATE TABLE IF NOT EXISTS tab_message_count (_id INTEGER PRIMARY KEY AUTOINCREMENT,messageid text);";
        db.execSQL(sql);

        // 用户消息配置表
        sql = "CREATE TABLE IF NOT EXISTS tab_user_msg_config (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,islock text,unlockNum text);";
        db.execSQL(sql);

        // 用户行为记录表
        sql = "CREATE TABLE UserBehavior (_id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, toUserId varchar(255) NOT NULL, inputWay integer DEFAULT 0, draft text)";
        db.execSQL(sql);
        // 用户行为记录表唯一性约束
        sql = "CREATE UNIQUE INDEX toUserId_index ON UserBehavior (toUserId);";
        db.execSQL(sql);

        // 守护用户列表
        sql = "CREATE TABLE IF NOT EXISTS tab_user_guard (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,avatar text,username text,nickname text,friendly text,is_angel text,angel_type text,relation_userid text);";
        db.execSQL(sql);

        // 下载列表
        sql = "CREATE TABLE IF NOT EXISTS downloads (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,fileUrl text not null,filePath text,downloadId integer default -1);";
        db.execSQL(sql);
        // 下载列表 fileUrl字段的唯一性约束
        sql = "CREATE UNIQUE INDEX fileUrl_index ON downloads (fileUrl);";
        db.execSQL(sql);

        // 动态任务上传
        sql = "CREATE TABLE IF NOT EXISTS tab_task_blog_up (_id INTEGER PRIMARY KEY AUTOINCREMENT,taskType text,localPath text,netPath text,upstate INTEGER,isFirstBlog INTEGER,width text,height text,fromindex INTEGER,filetype INTEGER,filelengh text,taskUploadCount INTEGER);";
        db.execSQL(sql);

        // 动态任务
        sql = "CREATE TABLE IF NOT EXISTS tab_task_blog (_id INTEGER PRIMARY KEY AUTOINCREMENT,publictime text,description text,soundTime text,soundPath text,upstate INTEGER,retrytime INTEGER,picnums INTEGER,netBlogId text,width text,height text,fromindex INTEGER,typeid text,typename text,typeimg_url text,status text,activity_datetime text,activity_address text,activity_payor text,activity_gender text,joins text,is_join text,giftlist text,share text,taskBlogId text);";
        db.execSQL(sql);

        // 开屏广告表
        sql = "CREATE TABLE IF NOT EXISTS adinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,id VARCHAR,url VARCHAR,duration VARCHAR,type VARCHAR,content VARCHAR,failtime VARCHAR);";
        db.execSQL(sql);

        // 用户设置表
        sql = "CREATE TABLE IF NOT EXISTS ext1_table_4 (_id INTEGER PRIMARY KEY AUTOINCREMENT,ext1 text,ext2 text,ext3 text,ext4 text,ext5 text,ext6 text,ext7 text,ext8 text,ext9 text,ext10 text,ext11 text,ext12 text,ext13 text,ext14 text,ext15 text,ext16 text,ext17 text,ext18 text);";
        db.execSQL(sql);

    }

    /**
     * Each block runs when the file's version comes before the version that introduced the change,
     * and the blocks run in ascending order. For example, a file at version 20 runs the blocks for
     * 21, 22, 23, 24, 25 and 26 and skips everything earlier. SQLiteOpenHelper runs this inside a
     * transaction, so any execSQL that throws rolls back the whole upgrade and leaves the stored
     * version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) throws SQLException {
        // call_right gains ifFlicked here for files older than version 2. onCreate declares the
        // column directly in its CREATE statement.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE call_right ADD ifFlicked Integer DEFAULT (0)";
            db.execSQL(sql);
        }
        // 添加最近联系人状态
        if (oldVersion < 3) {
            String alterCallRecordTable = "ALTER TABLE tab_recent_message ADD state Integer DEFAULT (0)";
            db.execSQL(alterCallRecordTable);
        }

        // 添加用户信息金币
        if (oldVersion < 4) {
            String alertCallRecordTable = "ALTER TABLE tab_user_detial ADD goldcoin text";
            db.execSQL(alertCallRecordTable);
        }

        // 升级客户端屏蔽未读消息数消息
        if (oldVersion < 5) {
            // IF NOT EXISTS lets this CREATE run without error even if the table is already there.
            // The ALTERs that follow have no such guard and fail if the column already exists.
            String sql = "CREATE TABLE IF NOT EXISTS tab_message_count (_id INTEGER PRIMARY KEY AUTOINCREMENT,messageid text);";
            db.execSQL(sql);

            // 添加hobby字段
            sql = "ALTER TABLE tab_user_detial ADD hobby text";
            db.execSQL(sql);
            // 添加job字段
            sql = "ALTER TABLE tab_user_detial ADD job text";
            db.execSQL(sql);
            // 添加gift_num字段
            sql = "ALTER TABLE tab_user_detial ADD gift_num text";
            db.execSQL(sql);
            // 添加tuhao_value字段
            sql = "ALTER TABLE tab_user_detial ADD tuhao_value text";
            db.execSQL(sql);
            // 添加star_level字段
            sql = "ALTER TABLE tab_user_detial ADD star_level text";
            db.execSQL(sql);
            // 添加voice_value字段
            sql = "ALTER TABLE tab_user_detial ADD voice_value text";
            db.execSQL(sql);
            // 添加cdr_time字段
            sql = "ALTER TABLE tab_user_detial ADD cdr_time text";
            db.execSQL(sql);

            // 添加gender字段
            sql = "ALTER TABLE tab_user_login ADD gender text";
            db.execSQL(sql);
            // 添加avatar字段
            sql = "ALTER TABLE tab_user_login ADD avatar text";
            db.execSQL(sql);
        }

        // 升级allow_call字段
        if (oldVersion < 6) {
            String sql = "ALTER TABLE tab_user_detial ADD allow_call text";
            db.execSQL(sql);
        }

        // 升级消息配置表
        if (oldVersion < 7) {
            String sql = "CREATE TABLE IF NOT EXISTS tab_user_msg_config (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,islock text,unlockNum text);";
            db.execSQL(sql);
        }

        // 升级用户行为表
        if (oldVersion < 8) {
            // Mirrors the UserBehavior table and unique index from onCreate for files older than
            // version 8.
            String sql = "CREATE TABLE UserBehavior (_id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, toUserId varchar(255) NOT NULL, inputWay integer DEFAULT 0, draft text)";
            db.execSQL(sql);
            sql = "CREATE UNIQUE INDEX toUserId_index ON UserBehavior (toUserId);";
            db.execSQL(sql);
        }

        // 升级守护列表
        if (oldVersion < 9) {
            String sql = "CREATE TABLE IF NOT EXISTS tab_user_guard (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid text,avatar text,username text,nickname text,friendly text,is_angel text,angel_type text,relation_userid text);";
            db.execSQL(sql);
        }

        // 升级财富荣耀等级表
        if (oldVersion < 10) {
            String sql = "ALTER TABLE tab_user_detial ADD tuhao_honor text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_user_detial ADD charm_honor text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_user_detial ADD receive_pictrue text";
            db.execSQL(sql);
        }

        // 升级下载列表
        if (oldVersion < 11) {
            // Adds the downloads table and its unique fileUrl index for files older than version
            // 11, along with two more profile columns.
            String sql = "CREATE TABLE IF NOT EXISTS downloads (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,fileUrl text not null,filePath text,downloadId integer default -1);";
            db.execSQL(sql);
            sql = "CREATE UNIQUE INDEX fileUrl_index ON downloads (fileUrl);";
            db.execSQL(sql);
            // 升级vip标识型表字段
            sql = "ALTER TABLE tab_user_detial ADD vip_level text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD avatar_verify text";
            db.execSQL(sql);
        }

        // 升级动态任务记录列表
        if (oldVersion < 12) {
            // Both post task tables are created here in their final form, already including
            // soundPath, share, fromindex and the activity columns. That is why the later ALTER
            // blocks for these tables require oldVersion of 12 or more.
            String sql = "CREATE TABLE IF NOT EXISTS tab_task_blog_up (_id INTEGER PRIMARY KEY AUTOINCREMENT,taskType text,localPath text,netPath text,upstate INTEGER,isFirstBlog INTEGER,width text,height text,fromindex INTEGER,filetype INTEGER,filelengh text,taskUploadCount INTEGER);";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS tab_task_blog (_id INTEGER PRIMARY KEY AUTOINCREMENT,publictime text,description text,soundTime text,soundPath text,upstate INTEGER,retrytime INTEGER,picnums INTEGER,netBlogId text,width text,height text,fromindex INTEGER,typeid text,typename text,typeimg_url text,status text,activity_datetime text,activity_address text,activity_payor text,activity_gender text,joins text,is_join text,giftlist text,share text,taskBlogId text);";
            db.execSQL(sql);
        }

        // 升级我的徽章、勋章
        if (oldVersion < 13) {
            String sql = "ALTER TABLE tab_user_detial ADD msg_style text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD medal_img text";
            db.execSQL(sql);
        }

        // 开屏广告表
        if (oldVersion < 14) {
            String alertCallRecordTable = "CREATE TABLE IF NOT EXISTS adinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,id VARCHAR,url VARCHAR,duration VARCHAR,type VARCHAR,content VARCHAR,failtime VARCHAR);";
            db.execSQL(alertCallRecordTable);
        }
        // 动态添加声音字段
        if (oldVersion >= 12 && oldVersion < 15) {
            String sql = "ALTER TABLE tab_task_blog ADD soundPath text";
            db.execSQL(sql);
        }

        // 身高、体重，
        if (oldVersion < 16) {
            String sql = "ALTER TABLE tab_user_detial ADD height text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD weight text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD blogs text";
            db.execSQL(sql);
        }

        // 添加task_blog字段
        if (oldVersion >= 12 && oldVersion < 17) {
            String sql = "ALTER TABLE tab_task_blog ADD share text";
            db.execSQL(sql);
        }
        // 头部认证(学历、收入、亲友电话、征择状态)
        if (oldVersion < 18) {
            String sql = "ALTER TABLE tab_user_detial ADD xueli text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD income text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD lovestate text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD makecall text";
            db.execSQL(sql);
        }

        // 车辆认证
        if (oldVersion < 19) {
            String sql = "ALTER TABLE tab_user_detial ADD car_verify text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD car_img text";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_user_detial ADD car_type text";
            db.execSQL(sql);
        }

        if (oldVersion < 20) {
            String sql = "ALTER TABLE tab_user_detial ADD isfavorited text";
            db.execSQL(sql);
        }

        if (oldVersion < 21) {
            String sql = "ALTER TABLE tab_user_detial ADD sendmessage text";
            db.execSQL(sql);
        }

        // 给列表中加个守护角色类型
        if (oldVersion >= 9 && oldVersion < 22) {
            String sql = "ALTER TABLE tab_user_guard ADD angel_type text";
            db.execSQL(sql);
        }

        if (oldVersion < 23) {
            String sql = "ALTER TABLE tab_user_detial ADD vip_type text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_user_detial ADD vip_perm text";
            db.execSQL(sql);
        }

        if (oldVersion < 24) {
            String sql = "ALTER TABLE tab_user_detial ADD vip_desc text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_user_detial ADD vip_img text";
            db.execSQL(sql);
        }
        // Brings post task tables that existed before the full CREATE up to the current columns.
        // Files below 12 are skipped because their tables were just created with all of these
        // columns.
        if (oldVersion >= 12 && oldVersion < 25) {
            String sql = "ALTER TABLE tab_task_blog_up ADD fromindex INTEGER";
            db.execSQL(sql);

            sql = "ALTER TABLE tab_task_blog ADD fromindex INTEGER";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD typeid text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD typename text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD typeimg_url text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD status text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD activity_datetime text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD activity_address text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD activity_payor text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD activity_gender text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD joins text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD is_join text";
            db.execSQL(sql);
            sql = "ALTER TABLE tab_task_blog ADD giftlist text";
            db.execSQL(sql);
        }
        // 用户设置表
        if (oldVersion < 26) {
            String sql = "CREATE TABLE IF NOT EXISTS ext1_table_4 (_id INTEGER PRIMARY KEY AUTOINCREMENT,ext1 text,ext2 text,ext3 text,ext4 text,ext5 text,ext6 text,ext7 text,ext8 text,ext9 text,ext10 text,ext11 text,ext12 text,ext13 text,ext14 text,ext15 text,ext16 text,ext17 text,ext18 text);";
            db.execSQL(sql);
        }
    }

}
