/*
 * Holds one user's record as a flat set of text fields plus a few nested objects and a list of
 * strings, on top of whatever state BaseResponse keeps. Values come in through the all-fields
 * constructor or the per-field setters, and go out through the getters or toString. No method
 * derives one field from another. Every value is stored and returned by reference without checks
 * or conversion, so numbers, flags and times stay as text that callers must parse. Most text
 * fields start as empty strings, a few have other defaults, and the nested objects start as null.
 */
package com.elvoria.user.model;

import com.elvoria.model.net.album.BaseResponse;
import com.elvoria.nearby.entity.UserHonor;
import com.elvoria.nearby.entity.UserMakeCall;
import com.elvoria.nearby.entity.UserReceivePrivateImage;
import com.elvoria.nearby.entity.UserReceiveVideo;
import com.elvoria.nearby.entity.UserReceiverPicture;
import com.elvoria.nearby.entity.UserSendImage;
import com.elvoria.nearby.entity.UserSendMessage;
import com.elvoria.nearby.entity.UserSendPrivateImage;
import com.elvoria.nearby.entity.UserSendVideo;
import com.elvoria.nearby.entity.VipPerm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, every non-null nested object below must itself be
 * serializable, or writing an instance with Java serialization fails with
 * NotSerializableException.
 */
public class UserInfo extends BaseResponse implements Serializable{

	/**
	 * The explicit serialVersionUID keeps the stream identifier at 1 when fields are added or
	 * removed. A field absent from an older stream comes back as null, not as its "" initializer,
	 * because field initializers of a Serializable class do not run on deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The empty-string defaults mean a freshly built object returns "" rather than null from these
	 * getters. The full constructor and the setters can still store null, which then replaces the
	 * default.
	 */
	private String userid = "";						//用户id
	private String username = "";					//用户名
	private String mobile = "";						//手机号码
	private String province = "";					//省份
	private String city = "";						//城市
	/**
	 * online, isdnd and isfollowed have no checks here; whatever text is stored is returned
	 * unchanged, so the accepted values are set by whoever fills the object.
	 */
	private String online = "";
	private String isdnd = "";
	private String isfollowed = "";
	private String avatar = "";						//头像
	private String avatar_large = "";				//用户大图片
	/**
	 * nickname, username and remarkName are kept independently, and the class never falls back
	 * from one to another when one is empty.
	 */
	private String nickname = "";
	private String height = "";						//身高
	private String weight = "";	                    //体重
	private String qualifications = "";	            //学历
	private String income = "";	                    //收入
	private String emotional_states = "";	        //情感状态
	private String remarkName = "";					//备注名称
	private String birthday = "";					//生日
	/**
	 * age is stored as text beside birthday and is never computed from it, so the two can disagree
	 * unless the caller keeps them in step.
	 */
	private String age = "";						//年龄
	private String constellation = "";				//星座
	private String gender = "";
	/**
	 * signsound and signsoundtime are set separately, so a non-empty file name can sit beside an
	 * empty duration and the reverse.
	 */
	private String signsound = "";					//录音签名文件名
	private String signsoundtime = "";				//录音时长
	private String signtext = "";					//文字签名
	/**
	 * avatarstatus, mobilestatus and signsoundstatus have no link to the fields they sit beside;
	 * setting avatar, for example, leaves avatarstatus as it was.
	 */
	private String avatarstatus = "";
	private String mobilestatus = "";
	private String signsoundstatus = "";
	/**
	 * glod and the later goldcoin field are stored separately and never kept in step by this
	 * class.
	 */
	private String glod = "";						//金币数
	/**
	 * experience and nextexperience are both text, so a caller comparing them must parse each
	 * first. Integer.parseInt("") throws NumberFormatException, so the empty default has to be
	 * checked before parsing.
	 */
	private String experience = "";					//现有经验值
	private String nextexperience = "";				//下一级所需经验值
	private String charm = "";						//魅力值
	private String friendly = "";					//友好度
	private String level = "";						//等级
	private String followers = "";					//粉丝
	private String following = "";					//关注数
	private String blogs = "";						//微博
	private String flower = "";						//鲜花
	private String praise = "";						//赞一下
	/**
	 * pictrues and max_pictrues are independent strings; nothing here keeps the first at or below
	 * the second.
	 */
	private String pictrues = "";					//相册
	private String isfavorited = "";
	/**
	 * distance and lastlogin are kept as the text they were given, with no unit or format imposed.
	 */
	private String distance = "";					//距离
	private String lastlogin = "";					//上一次的登陆时间
	private String max_pictrues = "";	            //最多相册张数
	private String goldcoin = "";
	private String job = "";	                    //工作
	private String hobby = "";	                    //爱好
	private String gift_num = "";	                //礼品数
	private String tuhao_value = "";	            //土豪值
	private String star_level = "";	                //星级
	/**
	 * car_verify defaults to "0", as does vip_level, unlike the neighbouring fields that default
	 * to "". A new object therefore reports these two as "0" before any data is set.
	 */
	private String car_verify = "0";	            //汽车认证状态
	private String car_type = "";	                //汽车类型
	private String car_img = "";	                //汽车图片
	private String voice_value = "";
	/**
	 * cdr_time and allow_call are plain strings; allow_call is not consulted by any method here.
	 */
	private String cdr_time = "";
	private String allow_call = "";
	private String invite_code = "";				//邀请码
	/**
	 * tuhao_honor and charm_honor start as null, so callers must null-check before reading through
	 * them. toString prints a missing one as null.
	 */
	private UserHonor tuhao_honor =  null;			//土豪荣誉
	private UserHonor charm_honor =  null;	        //魅力荣誉
	
	//以下VIP信息。
	private String vip_level = "0";                 //vip等级
	private String vip_type = "";                   //vip类型
	private String vip_desc = "";                   //描述
	private String vip_img = "";                    //vip图标
	/**
	 * vip_perm is null until set and is not derived from vip_level or vip_type.
	 */
	private VipPerm vip_perm = null;                //vip特权
	
	/**
	 * Each of these nested objects starts as null and is filled only by the full constructor or
	 * its own setter. The getters return null for any that were never set.
	 */
	private UserReceiverPicture  receive_picture  = null;
	private UserReceivePrivateImage  receive_private_image  = null;
	private UserReceiveVideo receive_video = null;
	private UserSendImage    send_image = null;
	private UserSendPrivateImage  send_private_image = null;
	private UserSendVideo    send_video = null;
	private UserMakeCall     make_call = null;
	private UserSendMessage  send_message = null;
	/**
	 * medal_id starts as an empty list rather than null, so a new object can be iterated at once.
	 * The setter and the full constructor can still replace it with null or with a list the caller
	 * keeps using.
	 */
	private ArrayList<String> medal_id = new ArrayList<String>();
	
	/**
	 * avatar_verify is separate from avatarstatus, and neither is updated when the other changes.
	 */
	private String avatar_verify = "";                 //头像认证情况
	/**
	 * msg_style has no initializer, so unlike the other text fields it is null on a new object. A
	 * call such as getMsg_style().equals(...) throws NullPointerException until it is set.
	 */
	private String msg_style;
	
	/**
	 * Leaves every field of this class at its declared default.
	 */
	public UserInfo(){
		super();
	}

	/**
	 * Passes errno and content to BaseResponse only. Every field of this class keeps its declared
	 * default, so an object built this way has an empty userid and a null msg_style.
	 */
	public UserInfo(int errno, String content) {
		super(errno, content);
	}

	/**
	 * Arguments are assigned to fields strictly by position, and almost all are String, so
	 * swapping two neighbouring arguments compiles without complaint and stores each value in the
	 * other field. BaseResponse is set up through its no-arg constructor, since no super call is
	 * written. Every argument overwrites its field's default, so passing null stores null even
	 * where the declared default was "" or "0".
	 */
	public UserInfo(String userid, String username, String mobile,
			String province, String city, String online, String isdnd,
			String isfollowed, String avatar, String avatar_large,
			String nickname, String height, String weight,
			String qualifications, String income, String emotional_states,
			String remarkName, String birthday, String age,
			String constellation, String gender, String signsound,
			String signsoundtime, String signtext, String avatarstatus,
			String mobilestatus, String signsoundstatus, String glod,
			String experience, String nextexperience, String charm,
			String friendly, String level, String followers, String following,
			String blogs, String flower, String praise, String pictrues,
			String isfavorited, String distance, String lastlogin,
			String max_pictrues, String goldcoin, String job, String hobby,
			String gift_num, String tuhao_value, String star_level,
			String car_verify, String car_type, String car_img,
			String voice_value, String cdr_time, String allow_call,
			String invite_code, UserHonor tuhao_honor,
			UserHonor charm_honor, String vip_level, String vip_type,
			String vip_desc, String vip_img, VipPerm vip_perm,
			UserReceiverPicture receive_picture,
			UserReceivePrivateImage receive_private_image,
			UserReceiveVideo receive_video, UserSendImage send_image,
			UserSendPrivateImage send_private_image,
			UserSendVideo send_video, UserMakeCall make_call,
			UserSendMessage send_message, ArrayList<String> medal_id,
			String avatar_verify, String msg_style) {
		this.userid = userid;
		this.username = username;
		this.mobile = mobile;
		this.province = province;
		this.city = city;
		this.online = online;
		this.isdnd = isdnd;
		this.isfollowed = isfollowed;
		this.avatar = avatar;
		this.avatar_large = avatar_large;
		this.nickname = nickname;
		this.height = height;
		this.weight = weight;
		this.qualifications = qualifications;
		this.income = income;
		this.emotional_states = emotional_states;
		this.remarkName = remarkName;
		this.birthday = birthday;
		this.age = age;
		this.constellation = constellation;
		this.gender = gender;
		this.signsound = signsound;
		this.signsoundtime = signsoundtime;
		this.signtext = signtext;
		this.avatarstatus = avatarstatus;
		this.mobilestatus = mobilestatus;
		this.signsoundstatus = signsoundstatus;
		this.glod = glod;
		this.experience = experience;
		this.nextexperience = nextexperience;
		this.charm = charm;
		this.friendly = friendly;
		this.level = level;
		this.followers = followers;
		this.following = following;
		this.blogs = blogs;
		this.flower = flower;
		this.praise = praise;
		this.pictrues = pictrues;
		this.isfavorited = isfavorited;
		this.distance = distance;
		this.lastlogin = lastlogin;
		this.max_pictrues = max_pictrues;
		this.goldcoin = goldcoin;
		this.job = job;
		this.hobby = hobby;
		this.gift_num = gift_num;
		this.tuhao_value = tuhao_value;
		this.star_level = star_level;
		this.car_verify = car_verify;
		this.car_type = car_type;
		this.car_img = car_img;
		this.voice_value = voice_value;
		this.cdr_time = cdr_time;
		this.allow_call = allow_call;
		this.invite_code = invite_code;
		this.tuhao_honor = tuhao_honor;
		this.charm_honor = charm_honor;
		this.vip_level = vip_level;
		this.vip_type = vip_type;
		this.vip_desc = vip_desc;
		this.vip_img = vip_img;
		this.vip_perm = vip_perm;
		this.receive_picture = receive_picture;
		this.receive_private_image = receive_private_image;
		this.receive_video = receive_video;
		this.send_image = send_image;
		this.send_private_image = send_private_image;
		this.send_video = send_video;
		this.make_call = make_call;
		this.send_message = send_message;
		// The list itself is stored, not a copy, so later changes the caller makes to it show
		// through getMedal_id and toString.
		this.medal_id = medal_id;
		this.avatar_verify = avatar_verify;
		this.msg_style = msg_style;
	}

	/**
	 * The getters and setters below read and write single fields directly, with no trimming,
	 * validation or null checks; a setter given null replaces the non-null default. JavaBeans
	 * introspection turns names such as getAvatar_large into property names that keep the
	 * underscore, such as avatar_large.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the stored number exactly as set; toString includes the same value.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getIsdnd() {
		return isdnd;
	}

	public void setIsdnd(String isdnd) {
		this.isdnd = isdnd;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getQualifications() {
		return qualifications;
	}

	public void setQualifications(String qualifications) {
		this.qualifications = qualifications;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getEmotional_states() {
		return emotional_states;
	}

	public void setEmotional_states(String emotional_states) {
		this.emotional_states = emotional_states;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Returns text, so callers doing arithmetic must parse it and handle the empty default first.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignsound() {
		return signsound;
	}

	public void setSignsound(String signsound) {
		this.signsound = signsound;
	}

	public String getSignsoundtime() {
		return signsoundtime;
	}

	public void setSignsoundtime(String signsoundtime) {
		this.signsoundtime = signsoundtime;
	}

	public String getSigntext() {
		return signtext;
	}

	public void setSigntext(String signtext) {
		this.signtext = signtext;
	}

	public String getAvatarstatus() {
		return avatarstatus;
	}

	public void setAvatarstatus(String avatarstatus) {
		this.avatarstatus = avatarstatus;
	}

	public String getMobilestatus() {
		return mobilestatus;
	}

	public void setMobilestatus(String mobilestatus) {
		this.mobilestatus = mobilestatus;
	}

	public String getSignsoundstatus() {
		return signsoundstatus;
	}

	public void setSignsoundstatus(String signsoundstatus) {
		this.signsoundstatus = signsoundstatus;
	}

	public String getGlod() {
		return glod;
	}

	public void setGlod(String glod) {
		this.glod = glod;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getNextexperience() {
		return nextexperience;
	}

	public void setNextexperience(String nextexperience) {
		this.nextexperience = nextexperience;
	}

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	public String getFriendly() {
		return friendly;
	}

	public void setFriendly(String friendly) {
		this.friendly = friendly;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFollowers() {
		return followers;
	}

	public void setFollowers(String followers) {
		this.followers = followers;
	}

	public String getFollowing() {
		return following;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public String getBlogs() {
		return blogs;
	}

	public void setBlogs(String blogs) {
		this.blogs = blogs;
	}

	public String getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getPictrues() {
		return pictrues;
	}

	public void setPictrues(String pictrues) {
		this.pictrues = pictrues;
	}

	public String getIsfavorited() {
		return isfavorited;
	}

	public void setIsfavorited(String isfavorited) {
		this.isfavorited = isfavorited;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(String lastlogin) {
		this.lastlogin = lastlogin;
	}

	public String getMax_pictrues() {
		return max_pictrues;
	}

	public void setMax_pictrues(String max_pictrues) {
		this.max_pictrues = max_pictrues;
	}

	public String getGoldcoin() {
		return goldcoin;
	}

	public void setGoldcoin(String goldcoin) {
		this.goldcoin = goldcoin;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getGift_num() {
		return gift_num;
	}

	public void setGift_num(String gift_num) {
		this.gift_num = gift_num;
	}

	public String getTuhao_value() {
		return tuhao_value;
	}

	public void setTuhao_value(String tuhao_value) {
		this.tuhao_value = tuhao_value;
	}

	public String getStar_level() {
		return star_level;
	}

	public void setStar_level(String star_level) {
		this.star_level = star_level;
	}

	/**
	 * Returns "0" on a new object, not "", so an emptiness check will not detect that this field
	 * was never filled.
	 */
	public String getCar_verify() {
		return car_verify;
	}

	public void setCar_verify(String car_verify) {
		this.car_verify = car_verify;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCar_img() {
		return car_img;
	}

	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}

	public String getVoice_value() {
		return voice_value;
	}

	public void setVoice_value(String voice_value) {
		this.voice_value = voice_value;
	}

	public String getCdr_time() {
		return cdr_time;
	}

	public void setCdr_time(String cdr_time) {
		this.cdr_time = cdr_time;
	}

	public String getAllow_call() {
		return allow_call;
	}

	public void setAllow_call(String allow_call) {
		this.allow_call = allow_call;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public UserHonor getTuhao_honor() {
		return tuhao_honor;
	}

	public void setTuhao_honor(UserHonor tuhao_honor) {
		this.tuhao_honor = tuhao_honor;
	}

	public UserHonor getCharm_honor() {
		return charm_honor;
	}

	public void setCharm_honor(UserHonor charm_honor) {
		this.charm_honor = charm_honor;
	}

	/**
	 * On a new object Integer.parseInt of this value gives 0. Most other numeric-looking fields
	 * default to "", and parsing those throws instead.
	 */
	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getVip_type() {
		return vip_type;
	}

	public void setVip_type(String vip_type) {
		this.vip_type = vip_type;
	}

	public String getVip_desc() {
		return vip_desc;
	}

	public void setVip_desc(String vip_desc) {
		this.vip_desc = vip_desc;
	}

	public String getVip_img() {
		return vip_img;
	}

	public void setVip_img(String vip_img) {
		this.vip_img = vip_img;
	}

	/**
	 * Returns null until a VipPerm has been set, regardless of the vip_level value.
	 */
	public VipPerm getVip_perm() {
		return vip_perm;
	}

	public void setVip_perm(VipPerm vip_perm) {
		this.vip_perm = vip_perm;
	}

	public UserReceiverPicture getReceive_picture() {
		return receive_picture;
	}

	public void setReceive_picture(UserReceiverPicture receive_picture) {
		this.receive_picture = receive_picture;
	}

	public UserReceivePrivateImage getReceive_private_image() {
		return receive_private_image;
	}

	public void setReceive_private_image(
			UserReceivePrivateImage receive_private_image) {
		this.receive_private_image = receive_private_image;
	}

	public UserReceiveVideo getReceive_video() {
		return receive_video;
	}

	public void setReceive_video(UserReceiveVideo receive_video) {
		this.receive_video = receive_video;
	}

	public UserSendImage getSend_image() {
		return send_image;
	}

	public void setSend_image(UserSendImage send_image) {
		this.send_image = send_image;
	}

	public UserSendPrivateImage getSend_private_image() {
		return send_private_image;
	}

	public void setSend_private_image(UserSendPrivateImage send_private_image) {
		this.send_private_image = send_private_image;
	}

	public UserSendVideo getSend_video() {
		return send_video;
	}

	public void setSend_video(UserSendVideo send_video) {
		this.send_video = send_video;
	}

	public UserMakeCall getMake_call() {
		return make_call;
	}

	public void setMake_call(UserMakeCall make_call) {
		this.make_call = make_call;
	}

	public UserSendMessage getSend_message() {
		return send_message;
	}

	public void setSend_message(UserSendMessage send_message) {
		this.send_message = send_message;
	}

	/**
	 * Returns the live list, so adding to or clearing the result changes this object's medal_id
	 * directly. It is null only if null was stored.
	 */
	public ArrayList<String> getMedal_id() {
		return medal_id;
	}

	/**
	 * Stores the caller's list reference. Passing null makes getMedal_id return null and toString
	 * print medal_id=null.
	 */
	public void setMedal_id(ArrayList<String> medal_id) {
		this.medal_id = medal_id;
	}

	public String getAvatar_verify() {
		return avatar_verify;
	}

	public void setAvatar_verify(String avatar_verify) {
		this.avatar_verify = avatar_verify;
	}

	/**
	 * Returns null on a new object, since msg_style has no default.
	 */
	public String getMsg_style() {
		return msg_style;
	}

	public void setMsg_style(String msg_style) {
		this.msg_style = msg_style;
	}

	/**
	 * Builds one string naming every instance field of this class in declaration order with its
	 * current value. Null values print as null, nested objects through their own toString, and
	 * medal_id in ArrayList form such as [a, b]. For example, userid "42" with an empty username
	 * starts "UserInfo [userid=42, username=, mobile=". BaseResponse state is absent because
	 * super.toString is not called.
	 */
	@Override
	public String toString() {
		return "UserInfo [userid=" + userid + ", username=" + username
				+ ", mobile=" + mobile + ", province=" + province + ", city="
				+ city + ", online=" + online + ", isdnd=" + isdnd
				+ ", isfollowed=" + isfollowed + ", avatar=" + avatar
				+ ", avatar_large=" + avatar_large + ", nickname=" + nickname
				+ ", height=" + height + ", weight=" + weight
				+ ", qualifications=" + qualifications + ", income=" + income
				+ ", emotional_states=" + emotional_states + ", remarkName="
				+ remarkName + ", birthday=" + birthday + ", age=" + age
				+ ", constellation=" + constellation + ", gender=" + gender
				+ ", signsound=" + signsound + ", signsoundtime="
				+ signsoundtime + ", signtext=" + signtext + ", avatarstatus="
				+ avatarstatus + ", mobilestatus=" + mobilestatus
				+ ", signsoundstatus=" + signsoundstatus + ", glod=" + glod
				+ ", experience=" + experience + ", nextexperience="
				+ nextexperience + ", charm=" + charm + ", friendly="
				+ friendly + ", level=" + level + ", followers=" + followers
				+ ", following=" + following + ", blogs=" + blogs + ", flower="
				+ flower + ", praise=" + praise + ", pictrues=" + pictrues
				+ ", isfavorited=" + isfavorited + ", distance=" + distance
				+ ", lastlogin=" + lastlogin + ", max_pictrues=" + max_pictrues
				+ ", goldcoin=" + goldcoin + ", job=" + job + ", hobby="
				+ hobby + ", gift_num=" + gift_num + ", tuhao_value="
				+ tuhao_value + ", star_level=" + star_level + ", car_verify="
				+ car_verify + ", car_type=" + car_type + ", car_img="
				+ car_img + ", voice_value=" + voice_value + ", cdr_time="
				+ cdr_time + ", allow_call=" + allow_call + ", invite_code="
				+ invite_code + ", tuhao_honor=" + tuhao_honor
				+ ", charm_honor=" + charm_honor + ", vip_level=" + vip_level
				+ ", vip_type=" + vip_type + ", vip_desc=" + vip_desc
				+ ", vip_img=" + vip_img + ", vip_perm=" + vip_perm
				+ ", receive_picture=" + receive_picture
				+ ", receive_private_image=" + receive_private_image
				+ ", receive_video=" + receive_video + ", send_image="
				+ send_image + ", send_private_image=" + send_private_image
				+ ", send_video=" + send_video + ", make_call=" + make_call
				+ ", send_message=" + send_message + ", medal_id=" + medal_id
				+ ", avatar_verify=" + avatar_verify + ", msg_style="
				+ msg_style + "]";
	}	
}
