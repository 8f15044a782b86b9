/*
 * Downloads the gift list for an optional type taken from the intent and caches it in app
 * preferences, one entry per category key. A usable reply has errno 0, a "type" array of objects
 * with a "key", and a "data" object that maps each key to its list. Each list is stored as
 * "giftlist_<key>" and the raw type array as "giftlist_type_array". A GIFT_LIST_REFRESH local
 * broadcast goes out the first time the type array is cached. It is also sent at once when a 200
 * response has content that cannot be used.
 */
package com.elvoria.chat.asynctask;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvoria.common.service.BaseTaskIntentService;
import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGiftListIntentService extends BaseTaskIntentService
{

	private String type = "";

	public GetGiftListIntentService()
	{
		super("GetGiftListIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			type = intent.getStringExtra("type");
		}
		catch (Exception ex)
		{
			type = "";
		}
		// A missing extra and an empty one both end up as the empty type, so the request never
		// receives null.
		if (StringUtil.isEmpty(type))
		{
			type = "";
		}

		HttpResponse callBackInfo = ApiRequests.getGiftList(type);
		if (callBackInfo.success && callBackInfo.statusCode == 200 && callBackInfo.content != null)
		{
			JSONObject json = null;
			try
			{
				json = new JSONObject(callBackInfo.content);
			}
			catch (JSONException e)
			{
				json = null;
			}
			if (json != null && json.optInt("errno", -1) == 0)
			{
				JSONArray typeJA = json.optJSONArray("type");
				if (typeJA != null)
				{
					JSONObject dataJO = json.optJSONObject("data");
					if (dataJO != null)
					{
						for (int i = 0; i < typeJA.length(); i++)
						{
							JSONObject typeJO = typeJA.optJSONObject(i);
							if (typeJO != null)
							{
								String key = typeJO.optString("key");
								// Entries without a key are skipped; a key that is missing from
								// data is stored as an empty string by optString.
								if (!"".equals(key))
								{
									String value = dataJO.optString(key);
									AppPrefs.putString("giftlist_" + key, value);
								}
							}
						}

						// This is read before the array is overwritten below, so inited is true
						// only when an earlier run already cached a type array.
						boolean inited = AppPrefs.getString("giftlist_type_array", null) != null;
						String lastTypeArrayString = AppPrefs.getString("giftlist_type_array", "");
						// If the cached text does not end with the new array's text, the
						// remembered category choice is cleared; an identical array keeps it.
						if (!lastTypeArrayString.endsWith(typeJA.toString()))
						{
							AppPrefs.putString("last_chosen_giftlist_type", "");
						}
						AppPrefs.putString("giftlist_type_array", typeJA.toString());

						// Only the first successful caching announces a refresh; later runs update
						// preferences without a broadcast.
						if (!inited)
						{
							post(new Runnable()
							{
								@Override
								public void run()
								{
									LocalBroadcastManager.getInstance(GetGiftListIntentService.this).sendBroadcast(
													new Intent("com.elvoria.intent.action.GIFT_LIST_REFRESH"));
								}
							});
						}

						// 如果成功，直接return了
						return;
					}
				}
			}

			// 返回内容无效时也发送broadcast，刷新礼物列表
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvoria.intent.action.GIFT_LIST_REFRESH"));
		}
	}
}
