/*
 * Wraps the album server's photo operations (edit, unlock, praise, complain, delete and upload) as
 * blocking calls. Each call builds form parameters, posts them with its own HttpClient and folds
 * the reply into an Event that starts out false. Each method has its own success path that sets
 * the event type true and puts a message or status in the event object or tag. After the server
 * accepts a change, most methods copy it into AlbumStore (or into the user DAO for praise), so
 * local album data stays in step with the server. When the transport fails, the raw response body
 * or status code goes into the event instead, and the local data is left unchanged.
 */
package com.elvoria.model.net.entry;

import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.event.Event;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.b.AlbumStore;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient;
import com.elvoria.model.net.album.AlbumParser;
import com.elvoria.model.net.json.JsonUtils;
import com.elvoria.user.cache.UserInfoCache;
import com.elvoria.user.dao.UserInfoDao;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user相册类
 * 
 */
public final class PhotoEntry {

    /**
     * Sends the new description and privacy flag for photo id; on errno 0 it reads status, price
     * and content from the reply's data object. Price and status are written into AlbumStore, and
     * the event carries status as its object and content as its tag. Because all three getString
     * calls run before the store update, a missing key throws JSONException, skips the local
     * update and leaves the event false.
     */
    public static Event editPhoto(long id, String description, int private_things) {

        Event event = new Event(false);

        HttpClient mHttpServer = new HttpClient();
        HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
        params.put("id", id);
        params.put("data[description]", description);
        params.put("data[private]", private_things);

        HttpClient.HttpResponse re = mHttpServer.post("http://album.app.example/photo_edit.php", params);
        if (re.success) {
            HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body); // result为这里服务器端返回解析后的json
            if (result.errno == 0) {
                JSONObject obj = JsonUtils.parseObject(result.data, false);
                try {
                    String status = obj.getString("status");
                    String price = obj.getString("price");
                    String content = obj.getString("content");
                    AlbumStore.updatePriceStatus(id, price, status);
                    event.setEventObject(status);
                    event.setEventTag(content);
                    event.setEventType(true);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Transport failure puts the raw body in the event object and leaves the tag unset.
            event.setEventObject(re.body);
        }
        return event;
    }

    /**
     * Unlock reads errno and content from inside the data object, not from the outer result errno.
     * The event is marked true whenever data parses, so callers must read the Integer errno in the
     * event object to learn whether the unlock succeeded. A missing errno gives -1, and a missing
     * content gives the fallback message.
     */
    public static Event unlockPhoto(String userid, long pid) {
        Event event = new Event(false);
        
        HttpClient mHttpServer = new HttpClient();
        HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
        params.put("photo_id", pid);
        params.put("userid", userid);
        
        HttpClient.HttpResponse re = mHttpServer.post("http://album.app.example/photo_unlock.php",params);
        if (re.success) {
            HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body); // result为这里服务器端返回解析后的json
            // Blank data leaves the event false with no object or tag set.
            if (!StringUtil.isBlank(result.data)) {
                JSONObject jsonObject = JsonUtils.parseObject(result.data, false);
                try {
                    int errno = jsonObject.optInt("errno",-1); //获取errno字段,获取不到返回-1
                    String content = jsonObject.optString("content","操作失败");//获取content字段,获取不到返回操作失败
                    if (errno == 0) {
                        // After a successful unlock the local copy gets an empty price and status
                        // "1".
                        AlbumStore.updatePriceStatus(pid,"","1");
                    }
                    event.setEventObject(errno);
                    event.setEventTag(content);
                    event.setEventType(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Here a transport failure puts the body in the tag, not in the object as editPhoto
            // does.
            event.setEventTag(re.body);
        }
        
        return event;
    }

    /**
     * Posts a flower praise for photo pid on behalf of userid. flower_num is not sent to the
     * server and is only passed to the local store. A pid of -1 sends the count to the user's
     * record in UserInfoDao instead of to a photo.
     */
    public static Event praisePhoto(long pid, long flower_num, String userid) {

		Event event = new Event(false);

		HttpClient mHttpServer = new HttpClient();
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("id", pid);
		params.put("userid", userid);
		params.put("type", "flower");
		
		HttpClient.HttpResponse re = mHttpServer.post("http://album.app.example/photo_praise.php", params);
		if (re.success) {
			HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body); //result为这里服务器端返回解析后的json
			// The content message is read before errno is checked, so the server's reply text
			// reaches the caller on both success and failure.
			JSONObject obj = JsonUtils.parseObject(result.data, false);
			try {
			    if (obj != null) {
			        String content = obj.getString("content");
			        event.setEventObject(content);
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			    AppLogs.error(e);
			}
			if (result.errno == 0) {
			    if(pid==-1){
                    new UserInfoCache();
                    // The logged-in user's id, read from shared preferences, selects which
                    // UserInfoDao instance is updated.
                    String myid = SharePreferenceHelp
                            .getInstance(ApplicationBase.context)
                            .getStringValue("userid");
                    String flower = String.valueOf(flower_num);
                    UserInfoDao dao = UserInfoDao.getInstance(myid);
			        dao.updateFlowerCount(userid, flower);
			    }else{
			     // 更新元数据
	                AlbumStore.updateFlowerCount(pid, flower_num);
			    }
				event.setEventType(true);
			}
		}else{
	        event.setEventObject(re.body);
		}
		return event;
	}

	/**
	 * 照片举报
	 * 
	 * @param id     图片ID
	 * @param type   类型
	 * @param content 内容
	 * 
	 */
	public static Event complainPhoto(Long id, String type,String content, String userid) {
		Event event = new Event(false);

		HttpClient mHttpServer = new HttpClient();
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();
		params.put("id", id);
		params.put("userid", userid);
	    // Report codes "1" to "4" map to named categories. Any other value, or an empty type,
	    // sends no type parameter at all.
	    if (!StringUtil.isEmpty(type)) {
            if (type.equals("1")) {
                params.put("type", "pornographic");
            } else if(type.equals("2")) {
                params.put("type", "violence");
            } else if(type.equals("3")) {
                params.put("type", "politics");
            }else if(type.equals("4")) {
                params.put("type", "plagiarize");
            }
        }
		
		params.put("content", content);
		
		HttpClient.HttpResponse re = mHttpServer.post(
				"http://album.app.example/photo_complain.php", params);
		if (re.success) {
			HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body);
			// The success flag is set before the content is parsed, so a malformed data object
			// still leaves the event true, only without a message.
			if (result.errno == 0) {
				event.setEventType(true);
			}
			try {
				JSONObject object = JsonUtils.parseObject(result.data, false);
				if (object != null) {
					String tipString = object.getString("content");
					event.setEventObject(tipString);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.error(e);
			}
		}else{
		    event.setEventObject(re.body);
		}

		return event;
	}

    
    /**
     * 删除照片
     */
    public static Event deletePhoto(final long pid) {

        Event event = new Event(false);
        
        // The single id is wrapped in a one-element list because ApiRequests.deletePhotos takes a
        // batch of ids.
        ArrayList<Long> ids = new ArrayList<Long>(1);
        ids.add(pid);
        
        HttpClient.HttpResponse result = ApiRequests.deletePhotos(ids);
        if (result.success) {
            HttpClient.ResultInfo resultInfo = HttpClient.ResultInfo.parse(result.body);
            // The raw data string becomes the event object on both errno outcomes; on success the
            // tag then receives the parsed content.
            event.setEventObject(resultInfo.data);
            if (resultInfo.errno == 0) {
                // 更新元数据
                AlbumStore.deletePhoto(pid);
                // The photo is removed from AlbumStore before the reply is parsed, so a malformed
                // reply still deletes it locally while the event stays false.
                JSONObject object = null;
                try {
                    object = JsonUtils.parseObject(resultInfo.data, false);
                    String content = object.getString("content");
                    event.setEventTag(content);
                    event.setEventType(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogs.error(e);
                }
            }
        } else {
            event.setEventObject(result.body);
        }
        
        return event;
    }


	/**
	 * 上传照片
	 * 
	 * @param filePath_big  文件路径
	 * @param description   图像描述
	 * @param isPrivate     是否私密
	 * 
	 */
	public static Event uploadPhoto(String filePath_big, String description, boolean isPrivate) {
		Event event = new Event(false);
		HttpClient mHttpServer = new HttpClient();
		HttpClient.RequestParams2 params = new HttpClient.RequestParams2();

		// 需要提交给服务器端的参数
		if (description == null) {
			description = "";
		}
		params.put("description", description);

		// The boolean privacy flag goes over the wire as 1 or 0, for example true becomes
		// "private"=1.
		if (isPrivate) {
			params.put("private", 1);
		} else {
			params.put("private", 0);
		}

		params.putFile("pic", filePath_big, true);

		HttpClient.HttpResponse re = mHttpServer.post(
				"http://album.app.example/photo_upload.php", params);

		if (re.success) {
			HttpClient.ResultInfo result = HttpClient.ResultInfo.parse(re.body);
			try {
				JSONObject object = JsonUtils.parseObject(result.data, false);
				if (object != null) {
					String tipString = object.getString("content");
					event.setEventObject(tipString);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppLogs.error(e);
			}
			if (result.errno == 0) {
				// The same data string is parsed again by AlbumParser into an album entry. Only a
				// non-null entry is added to AlbumStore and returned as the tag with the event set
				// true; null leaves the event false.
				DragUserAlbumInfo info = AlbumParser.parseAlbumInfo(result.data);
				if (info != null) {
					// 更新Store
					AlbumStore.addPhoto(info);
					event.setEventTag(info);
					event.setEventType(true);
				}
			} else {
				// On a business error the tag carries the HTTP status code, and the object may
				// already hold the server's message from the parse above.
				event.setEventTag(re.statusCode);
			}
		} else {
		    event.setEventTag(re.statusCode);
		    event.setEventObject(re.body);
		}

		return event;
	}

}
