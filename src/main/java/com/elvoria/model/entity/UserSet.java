/*
 * Holds one user's personal settings as public mutable fields: message receiving, system sound,
 * vibration, background music, receive-time and do-not-disturb windows, and visibility and
 * anonymity options. It is Serializable so the whole object can be passed or stored at once, and
 * toString dumps every field by name.
 */
package com.elvoria.model.entity;

import java.io.Serializable;

/**
 * @ClassName: UserSet
 * @Description: 个人设置的bean对象
 */
public class UserSet implements Serializable {
	//用户的id
	public String m_UserId = null;
	//是否接收消息0不接收 1 接收
	public int m_receive_message = 1;
	//是否接收没消息
	public int m_receive_message_nomessage = 0;
	//系统声音设置
	public int m_system_sound = 0;
	//震动设置 0是否
	public int m_shake = 0;
	//背景音乐设置 0是否
	public int m_background_music = 0;
	//接收消息开始时间
	public String m_sound_of_start;
	//接收消息的结束时间
	public String m_sound_of_end;
	//不打扰时间 开始时间
	public String m_not_disturb_start = "22:00";
	//不打扰时间 结束时间
	public String m_not_disturb_end = "08:00";
	//接收消息的开关
	public int Sound_Of_Start_Boolean;
	//不打扰时间段接收消息的开关
	public int Not_Disturb_Start_Boolean;
	public int m_not_disturb_all;
	
	/**
	 * These visibility and anonymity switches keep their 0/1 states as strings, unlike the int
	 * switches above, so callers compare them as text, e.g. "1".equals(hidden_position).
	 */
	public String hidden_position;//	是否隐身位置，0关闭，1开启
	public String hidden_ranklist;//	是否隐身排行，0关闭，1开启
	public String invisible;//	是否隐身上线，0关闭，1开启
	public String msg_style;//	消息显示方式
	public String anonymous;//	是否匿名查看，0关闭，1开启
	@Override
	public String toString() {
		// Every field appears in declaration order, and string fields left unset, such as
		// m_sound_of_start, print as null.
		return "UserSet [m_UserId=" + m_UserId + ", m_receive_message="
				+ m_receive_message + ", m_receive_message_nomessage="
				+ m_receive_message_nomessage + ", m_system_sound="
				+ m_system_sound + ", m_shake=" + m_shake
				+ ", m_background_music=" + m_background_music
				+ ", m_sound_of_start=" + m_sound_of_start
				+ ", m_sound_of_end=" + m_sound_of_end
				+ ", m_not_disturb_start=" + m_not_disturb_start
				+ ", m_not_disturb_end=" + m_not_disturb_end
				+ ", Sound_Of_Start_Boolean=" + Sound_Of_Start_Boolean
				+ ", Not_Disturb_Start_Boolean=" + Not_Disturb_Start_Boolean
				+ ", m_not_disturb_all=" + m_not_disturb_all
				+ ", hidden_position=" + hidden_position + ", hidden_ranklist="
				+ hidden_ranklist + ", invisible=" + invisible + ", msg_style="
				+ msg_style + ", anonymous=" + anonymous + "]";
	}

	
}
