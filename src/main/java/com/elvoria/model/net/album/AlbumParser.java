/*
 * Turns album JSON responses into DragUserAlbumInfo objects. parseAlbumInfo reads one photo from
 * the data object and tags it with the logged-in user's id. parseAlbumList walks the photos array,
 * saves each positive-id photo through AlbumStore and keeps the ones saved, then passes the
 * comma-joined ids to AlbumStore.deleteAlbums. Both return null when the JSON can't be parsed or a
 * read field is missing, while blank input gives a default object or an empty list.
 */
package com.elvoria.model.net.album;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.b.AlbumStore;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * 相册信息解析
 */
public final class AlbumParser {

	/**
	 * 解析单张相册信息，返回这个相册信息
	 */
	public static DragUserAlbumInfo parseAlbumInfo(String strJson) {// 解析json
		// The object is created up front, so blank input returns it with default fields; it is
		// replaced by null only after a parse or field failure.
		DragUserAlbumInfo m_AlbumInfo = new DragUserAlbumInfo();
		boolean res = true;
		if (!StringUtil.isBlank(strJson)) {
			JSONObject jsonObj = JsonUtils.parseObject(strJson, false);

			if (jsonObj == null) {
				res = false;
			} else {
				try {

					// getJSONObject, getString and getInt throw JSONException when a key is
					// missing, which makes the whole result null.
					JSONObject dataa = jsonObj.getJSONObject("data");
					// The owner is set from the logged-in user's id, not from any value in the
					// response.
					m_AlbumInfo.m_ailiaoName = String
							.valueOf(ApplicationBase.userInfo.getUserid());
					m_AlbumInfo.m_desc = dataa
							.getString("description");
					m_AlbumInfo.m_id = dataa.getInt("id");
					m_AlbumInfo.m_icoNetWorkUrl = dataa
							.getString("thumb");
					m_AlbumInfo.m_imageNetWorkUrl = dataa
							.getString("large");
					m_AlbumInfo.status = dataa.getString("status");

				} catch (JSONException e) {
					res = false;
					e.printStackTrace();
					AppLogs.logException(e);
				}
			}

		}
		if (!res) {
			m_AlbumInfo = null;
		}
		return m_AlbumInfo;
	}

	/**
	 * 获取相册列表
	 */
	public static ArrayList<DragUserAlbumInfo> parseAlbumList(String strJson,
			String userid) {
		ArrayList<DragUserAlbumInfo> albumInfos = new ArrayList<DragUserAlbumInfo>();
		boolean res = true;
		// k counts every array entry, skipped ones included, so m_ord keeps the server position:
		// for ids [5, 0, 9] the kept photos get ords 0 and 2.
		int k = 0;
		StringBuilder sbDelete = new StringBuilder();
		if (!StringUtil.isBlank(strJson)) {
			JSONObject jsonObj = JsonUtils.parseObject(strJson, false);

			if (jsonObj == null) {
				res = false;
			} else {
				try {

					JSONArray data = jsonObj
							.optJSONArray("photos");
					JSONObject obj;
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							obj = (JSONObject) data.get(i);
							DragUserAlbumInfo info = new DragUserAlbumInfo();
							info.m_id = obj
									.getInt("id");
							// Entries with an id of 0 or below are skipped and not added to the
							// delete list.
							if (info.m_id > 0) {
								info.m_ord = k;
								// The egg and praise counts arrive as strings and are parsed to
								// long.
								info.m_treadCount = Long.parseLong(obj.getString("egg"));
								info.m_praiseCount = Long.parseLong(obj.getString("praise"));
								info.m_icoNetWorkUrl = obj
										.getString("thumb");
								info.m_imageNetWorkUrl = obj
										.getString("large");
								info.m_desc = obj
										.getString("description");
								info.m_ailiaoName = userid;
								// 价格 是否点赞 开锁次数
								info.price = obj.getString("price");
								info.is_praise = obj.getString("is_praise");
								info.unlock_times = obj.getString("unlock_times");
								info.status = obj.getString("status");
								// Only photos that AlbumStore reports as saved are returned, but
								// every positive id, saved or not, is added to the id list.
								boolean isSuccess = AlbumStore
										.saveAlbum(info);
								if (isSuccess) {
									albumInfos.add(info);
								}
								
								if (sbDelete.length()>0) {
									sbDelete.append(",");
								}
								sbDelete.append(info.m_id);
							}
							k++;
						}
					}
					
					// deleteAlbums runs only when at least one positive id was seen. A
					// JSONException partway through leaves the earlier saves in AlbumStore but
					// makes the result null.
					if (sbDelete.length()>0) {
						AlbumStore.deleteAlbums(userid, sbDelete.toString());
					}

				} catch (JSONException e) {
					res = false;
					e.printStackTrace();
					AppLogs.logException(e);
				}
			}

		}

		if (!res) {
			albumInfos = null;
		}
		return albumInfos;
	}
}
