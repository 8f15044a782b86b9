/*
 * Carries one user's guard status as a response object. Because it extends BaseResponse, the
 * two-argument constructor can make it an error result. Otherwise it holds profile fields (ID,
 * avatar, names, gender) and guard fields (intimacy, guard flag and type, guard name, title and
 * watch type). All eleven fields are strings that start as "", so an instance from the no-argument
 * constructor returns "" rather than null from each getter until a setter runs.
 */
package com.elvoria.user.model;

import com.elvoria.model.net.album.BaseResponse;

import java.io.Serializable;

/**
 * 用户守护状态
 */
public class UserGuardInfo extends BaseResponse implements Serializable {

    /**
     * Fixed Java serialization version; changing the fields without changing this can make
     * instances written earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 用户ID
     */
    private String userid = "";
    /**
     * 头像
     */
    private String avatar = "";
    /**
     * 用户名
     */
    private String username = "";
    /**
     * 用户昵称
     */
    private String nickname = "";
    /**
     * 亲密度
     */
    private String friendly = "";
    /**
     * 是否守护标记
     */
    private String is_angel = "";
    /**
     * 守护类型
     */
    private String angel_type = "";
    /**
     * 用户性别
     */
    private String gender = "";
    /**
     * 守护名
     */
    private String watch_name = "";
    /**
     * 守护头衔
     */
    private String watch_honor = "";
    /**
     * Watch type; like every other field here, a free string with no check on its value.
     */
    private String watch_type = "";

    /**
     * Leaves every field at "" and lets BaseResponse's no-argument constructor set up the base
     * part.
     */
    public UserGuardInfo() {
        super();
    }

    /**
     * Builds an error result: the code and message go to BaseResponse and every field here stays
     * "", so guard data from such an instance is empty.
     */
    public UserGuardInfo(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Parameter order differs from field order: watch_type comes before watch_name and
     * watch_honor, so swapping these three at a call site still compiles. Values are stored as
     * given, so a null argument replaces the "" default.
     */
    public UserGuardInfo(String userid, String avatar, String username,
                         String nickname, String friendly, String is_angel, String angel_type,
                         String gender, String watch_type, String watch_name, String watch_honor) {
        super();
        this.userid = userid;
        this.avatar = avatar;
        this.username = username;
        this.nickname = nickname;
        this.friendly = friendly;
        this.is_angel = is_angel;
        this.angel_type = angel_type;
        this.gender = gender;
        this.watch_type = watch_type;
        this.watch_name = watch_name;
        this.watch_honor = watch_honor;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFriendly() {
        return friendly;
    }

    public void setFriendly(String friendly) {
        this.friendly = friendly;
    }

    public String getIs_angel() {
        return is_angel;
    }

    public void setIs_angel(String is_angel) {
        this.is_angel = is_angel;
    }

    public String getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(String angel_type) {
        this.angel_type = angel_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getWatch_type() {
        return watch_type;
    }

    public void setWatch_type(String watch_type) {
        this.watch_type = watch_type;
    }

    public String getWatch_name() {
        return watch_name;
    }

    public void setWatch_name(String watch_name) {
        this.watch_name = watch_name;
    }

    public String getWatch_honor() {
        return watch_honor;
    }

    public void setWatch_honor(String watch_honor) {
        this.watch_honor = watch_honor;
    }

    /**
     * Lists all eleven fields of this class but nothing from BaseResponse, so the error code and
     * message never appear in the output.
     */
    @Override
    public String toString() {
        return "UserGuardInfo [userid=" + userid + ", avatar=" + avatar
                + ", username=" + username + ", nickname=" + nickname
                + ", friendly=" + friendly + ", is_angel=" + is_angel
                + ", angel_type=" + angel_type + ", gender=" + gender
                + ", watch_type=" + watch_type + ", watch_name=" + watch_name
                + ", watch_honor=" + watch_honor + "]";
    }

}
