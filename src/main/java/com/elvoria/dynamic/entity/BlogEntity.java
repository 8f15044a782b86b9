/*
 * Holds one dynamic-feed entry as a mutable, serializable data object: the author's profile
 * fields, the text, sound and pictures, counters, activity details, and the attached gifts,
 * comments and members. It extends UploadableEntity, so the same object also carries the upload
 * state that the two-argument constructor hands to that superclass. Values are filled either all
 * at once through the long constructor or one at a time through the setters, then read back
 * through the getters. No method checks, converts or cross-checks any value. Most counters and
 * flags are kept as strings, so callers parse them before doing any arithmetic.
 */
package com.elvoria.dynamic.entity;

import com.elvoria.chat.entity.Gift;
import com.elvoria.more.entity.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName : BlogEntity.java
 * @Description: 动态对应的数据实体
 */
public class BlogEntity extends UploadableEntity implements Serializable {
	/**
	 * Fixed stream version for Java serialization; serializing also needs every object reachable
	 * from these fields, such as list elements, Gift, ShareEntity and Pic_Size instances, to be
	 * serializable, or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive fields start at 0 and most strings at the empty string, so an entity built with
	 * either short constructor returns non-null text from these getters.
	 */
	private int taskId = 0;
	private String id = "",localid = "",sound = "",userid = "";
	private String avatar = "",nickname ="",soundtime = "",soundPath = "",description = "";
	private String avatar_verify = "",car_verify = "",car_img = "",vip_level = "",vip_type = "",gender = "";
	/**
	 * isfollowed, comments and praises start at "0" rather than empty, so a fresh entity reads as
	 * not followed and with zero counts; shares, hot, gifts and the others start empty and do not
	 * parse as numbers until set.
	 */
	private String shares = "",age = "",hot = "",gifts = "",isfollowed = "0";
	private String comments = "0",dateline = "", praises = "0",watchmans = "",sharetotal = "";
	/**
	 * pic_nums is stored apart from the pictures list and no setter keeps them in step: after
	 * setPictures with three images, getPic_nums still returns 0 until setPic_nums is called.
	 */
	private int pic_nums = 0,retrytime = 0;
	private String is_praise = "0";//数字类型，0在未赞，1已赞
	private long publictime = 0;
	/**
	 * The lists start as empty ArrayLists, so iterating them on a default-built entity is fine;
	 * the full constructor and the setters replace them with whatever reference is passed,
	 * including null.
	 */
	private List<BlogImageEntity>  pictures = new ArrayList<BlogImageEntity>();
	private List<BlogMemberEntity> member_list = new ArrayList<BlogMemberEntity>();
	private List<CommentsInfo> comment_list = new ArrayList<CommentsInfo>();
	/**
	 * Unlike the other object fields, share starts as null, so readers of getShare() must check
	 * for null.
	 */
	private ShareEntity share = null;
	private Pic_Size picture_size = new Pic_Size();
	private ArrayList<String> medal_id=new ArrayList<String>();
	private int fromindex=0;
	/**
	 * These fields have no initializer, so with either short constructor they stay null rather
	 * than empty, unlike the string fields above.
	 */
	private String typeid,typename,typeimg_url,status,activity_datetime,activity_address;
	private String activity_payor,activity_gender,joins,is_join;//参加人数
	/**
	 * giftlist holds Gift objects and is independent of the gifts string field; changing one does
	 * not change the other.
	 */
	private List<Gift> giftlist = new ArrayList<Gift>();
	private String signsound = "",duration = "";//相册直播地址、音频时长

	
	
	/**
	 * Assigns every parameter to the field of the same name and stores list and object references
	 * as given, so the caller and this entity share those lists afterward, and a null argument
	 * replaces the non-null default.
	 */
	public BlogEntity(int taskId, String id, String localid, String sound,
			String userid, String avatar, String nickname, String soundtime,
			String soundPath, String description, String avatar_verify,
			String car_verify, String car_img, String vip_level,
			String vip_type, String gender, String shares, String age,
			String hot, String gifts, String isfollowed, String comments,
			String dateline, String praises, String watchmans,
			String sharetotal, int pic_nums, int retrytime, String is_praise,
			long publictime, List<BlogImageEntity> pictures,
			List<BlogMemberEntity> member_list,
			List<CommentsInfo> comment_list, ShareEntity share,
			Pic_Size picture_size, ArrayList<String> medal_id, int fromindex,
			String typeid, String typename, String typeimg_url, String status,
			String activity_datetime, String activity_address,
			String activity_payor, String activity_gender, String joins,
			String is_join, List<Gift> giftlist, String signsound,
			String duration) {
		// Field initializers run after super() and before these assignments, so every default
		// declared above is overwritten here by the argument values.
		super();
		this.taskId = taskId;
		this.id = id;
		this.localid = localid;
		this.sound = sound;
		this.userid = userid;
		this.avatar = avatar;
		this.nickname = nickname;
		this.soundtime = soundtime;
		this.soundPath = soundPath;
		this.description = description;
		this.avatar_verify = avatar_verify;
		this.car_verify = car_verify;
		this.car_img = car_img;
		this.vip_level = vip_level;
		this.vip_type = vip_type;
		this.gender = gender;
		this.shares = shares;
		this.age = age;
		this.hot = hot;
		this.gifts = gifts;
		this.isfollowed = isfollowed;
		this.comments = comments;
		this.dateline = dateline;
		this.praises = praises;
		this.watchmans = watchmans;
		this.sharetotal = sharetotal;
		this.pic_nums = pic_nums;
		this.retrytime = retrytime;
		this.is_praise = is_praise;
		this.publictime = publictime;
		this.pictures = pictures;
		this.member_list = member_list;
		this.comment_list = comment_list;
		this.share = share;
		this.picture_size = picture_size;
		this.medal_id = medal_id;
		this.fromindex = fromindex;
		this.typeid = typeid;
		this.typename = typename;
		this.typeimg_url = typeimg_url;
		this.status = status;
		this.activity_datetime = activity_datetime;
		this.activity_address = activity_address;
		this.activity_payor = activity_payor;
		this.activity_gender = activity_gender;
		this.joins = joins;
		this.is_join = is_join;
		this.giftlist = giftlist;
		this.signsound = signsound;
		this.duration = duration;
	}
	
	/**
	 * Passes count and isUploadSuccess on to UploadableEntity; all fields of this class keep their
	 * declared defaults.
	 */
	public BlogEntity(String count, int isUploadSuccess) {
		super(count, isUploadSuccess);
	}

	/**
	 * Used for bean-style filling: create empty, then call the setters for the values that are
	 * known.
	 */
	public BlogEntity() {
		super();
	}

	
	public final int getTaskId() {
		return taskId;
	}

	public final void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getLocalid() {
		return localid;
	}

	public final void setLocalid(String localid) {
		this.localid = localid;
	}

	public final String getSound() {
		return sound;
	}

	public final void setSound(String sound) {
		this.sound = sound;
	}

	public final String getUserid() {
		return userid;
	}

	public final void setUserid(String userid) {
		this.userid = userid;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getSoundtime() {
		return soundtime;
	}

	public final void setSoundtime(String soundtime) {
		this.soundtime = soundtime;
	}

	public final String getSoundPath() {
		return soundPath;
	}

	public final void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getAvatar_verify() {
		return avatar_verify;
	}

	public final void setAvatar_verify(String avatar_verify) {
		this.avatar_verify = avatar_verify;
	}

	public final String getCar_verify() {
		return car_verify;
	}

	public final void setCar_verify(String car_verify) {
		this.car_verify = car_verify;
	}

	public final String getCar_img() {
		return car_img;
	}

	public final void setCar_img(String car_img) {
		this.car_img = car_img;
	}

	public final String getVip_level() {
		return vip_level;
	}

	public final void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	/**
	 * Unlike most accessors, this pair and every pair from getFromindex down are not final, so a
	 * subclass can override only these.
	 */
	public String getVip_type() {
		return vip_type;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public final String getGender() {
		return gender;
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	public final String getShares() {
		return shares;
	}

	public final void setShares(String shares) {
		this.shares = shares;
	}

	public final String getAge() {
		return age;
	}

	public final void setAge(String age) {
		this.age = age;
	}

	public final String getHot() {
		return hot;
	}

	public final void setHot(String hot) {
		this.hot = hot;
	}

	public final String getGifts() {
		return gifts;
	}

	public final void setGifts(String gifts) {
		this.gifts = gifts;
	}

	
	public final String getIsfollowed() {
		return isfollowed;
	}

	public final void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	/**
	 * comments is a count kept as a string and is separate from comment_list; setting one leaves
	 * the other unchanged.
	 */
	public final String getComments() {
		return comments;
	}

	public final void setComments(String comments) {
		this.comments = comments;
	}

	public final String getDateline() {
		return dateline;
	}

	public final void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public final String getPraises() {
		return praises;
	}

	public final void setPraises(String praises) {
		this.praises = praises;
	}

	public final String getWatchmans() {
		return watchmans;
	}

	public final void setWatchmans(String watchmans) {
		this.watchmans = watchmans;
	}

	public final String getSharetotal() {
		return sharetotal;
	}

	public final void setSharetotal(String sharetotal) {
		this.sharetotal = sharetotal;
	}

	public final int getPic_nums() {
		return pic_nums;
	}

	public final void setPic_nums(int pic_nums) {
		this.pic_nums = pic_nums;
	}

	public final int getRetrytime() {
		return retrytime;
	}

	public final void setRetrytime(int retrytime) {
		this.retrytime = retrytime;
	}

	public final String getIs_praise() {
		return is_praise;
	}

	public final void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public final long getPublictime() {
		return publictime;
	}

	public final void setPublictime(long publictime) {
		this.publictime = publictime;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing images through it changes this
	 * entity.
	 */
	public final List<BlogImageEntity> getPictures() {
		return pictures;
	}

	/**
	 * Stores the given reference without copying and does not update pic_nums.
	 */
	public final void setPictures(List<BlogImageEntity> pictures) {
		this.pictures = pictures;
	}

	public final List<BlogMemberEntity> getMember_list() {
		return member_list;
	}

	public final void setMember_list(List<BlogMemberEntity> member_list) {
		this.member_list = member_list;
	}

	public final List<CommentsInfo> getComment_list() {
		return comment_list;
	}

	public final void setComment_list(List<CommentsInfo> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * Returns null unless a share was set through the constructor or setShare.
	 */
	public final ShareEntity getShare() {
		return share;
	}

	public final void setShare(ShareEntity share) {
		this.share = share;
	}

	public final Pic_Size getPicture_size() {
		return picture_size;
	}

	public final void setPicture_size(Pic_Size picture_size) {
		this.picture_size = picture_size;
	}

	/**
	 * Returns the mutable ArrayList itself, so callers can add medal ids in place.
	 */
	public final ArrayList<String> getMedal_id() {
		return medal_id;
	}

	public final void setMedal_id(ArrayList<String> medal_id) {
		this.medal_id = medal_id;
	}

	public int getFromindex() {
		return fromindex;
	}

	public void setFromindex(int fromindex) {
		this.fromindex = fromindex;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypeimg_url() {
		return typeimg_url;
	}

	public void setTypeimg_url(String typeimg_url) {
		this.typeimg_url = typeimg_url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getActivity_datetime() {
		return activity_datetime;
	}

	public void setActivity_datetime(String activity_datetime) {
		this.activity_datetime = activity_datetime;
	}

	public String getActivity_address() {
		return activity_address;
	}

	public void setActivity_address(String activity_address) {
		this.activity_address = activity_address;
	}

	public String getActivity_payor() {
		return activity_payor;
	}

	public void setActivity_payor(String activity_payor) {
		this.activity_payor = activity_payor;
	}

	public String getActivity_gender() {
		return activity_gender;
	}

	public void setActivity_gender(String activity_gender) {
		this.activity_gender = activity_gender;
	}

	public String getJoins() {
		return joins;
	}

	public void setJoins(String joins) {
		this.joins = joins;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public List<Gift> getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(List<Gift> giftlist) {
		this.giftlist = giftlist;
	}

	
	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
	public String toString() {
		// Joins every field into one string; null fields print as "null", and lists and nested
		// objects use their own toString, so the text grows with the number of pictures, members,
		// comments and gifts.
		return "BlogEntity [taskId=" + taskId + ", id=" + id + ", localid="
				+ localid + ", sound=" + sound + ", userid=" + userid
				+ ", avatar=" + avatar + ", nickname=" + nickname
				+ ", soundtime=" + soundtime + ", soundPath=" + soundPath
				+ ", description=" + description + ", avatar_verify="
				+ avatar_verify + ", car_verify=" + car_verify + ", car_img="
				+ car_img + ", vip_level=" + vip_level + ", vip_type="
				+ vip_type + ", gender=" + gender + ", shares=" + shares
				+ ", age=" + age + ", hot=" + hot + ", gifts=" + gifts
				+ ", isfollowed=" + isfollowed + ", comments=" + comments
				+ ", dateline=" + dateline + ", praises=" + praises
				+ ", watchmans=" + watchmans + ", sharetotal=" + sharetotal
				+ ", pic_nums=" + pic_nums + ", retrytime=" + retrytime
				+ ", is_praise=" + is_praise + ", publictime=" + publictime
				+ ", pictures=" + pictures + ", member_list=" + member_list
				+ ", comment_list=" + comment_list + ", share=" + share
				+ ", picture_size=" + picture_size + ", medal_id=" + medal_id
				+ ", fromindex=" + fromindex + ", typeid=" + typeid
				+ ", typename=" + typename + ", typeimg_url=" + typeimg_url
				+ ", status=" + status + ", activity_datetime="
				+ activity_datetime + ", activity_address=" + activity_address
				+ ", activity_payor=" + activity_payor + ", activity_gender="
				+ activity_gender + ", joins=" + joins + ", is_join=" + is_join
				+ ", giftlist=" + giftlist + ", signsound=" + signsound
				+ ", duration=" + duration + "]";
	}

	
	
}
