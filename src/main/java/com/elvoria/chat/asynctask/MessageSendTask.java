/*
 * Uploads a chat attachment on a background thread and returns the raw HTTP response to a
 * listener. Before the upload starts, the stored chat message for the given conversation id is set
 * to state 4. This goes through the message DAO of the user id kept in shared preferences.
 * onPostExecute then passes the response to the listener with code 1.
 */
package com.elvoria.chat.asynctask;

import android.os.AsyncTask;

import com.elvoria.common.DisplayUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.chat.dao.ChatMessageDao;
import com.elvoria.model.net.ApiRequests;
import com.elvoria.model.net.HttpClient.HttpResponse;
import com.weihua.tools.SharePreferenceHelp;

public final class MessageSendTask extends AsyncTask<String, String, Object>
{
    private DisplayUtil.EventListener callback;
    private ChatMessageDao chatDao;
    private String conversationId = "";

    public MessageSendTask(DisplayUtil.EventListener paramTaskCallback)
    {
        this.callback = paramTaskCallback;
        this.chatDao = ChatMessageDao.getInstance(SharePreferenceHelp.getInstance(ApplicationBase.appContext).getStringValue("userid"));
    }

    protected final Object doInBackground(String[] paramArrayOfString)
    {
    	 // Expects params in the order bid, file path, conversation id.
    	 String bid = paramArrayOfString[0];
    	 String filePath = paramArrayOfString[1];
         conversationId = paramArrayOfString[2];
         // The state change is written before the upload, so it is stored even when the upload
         // fails.
         this.chatDao.updateState(conversationId, 4);
         return ApiRequests.uploadAttachment(filePath, bid);
    }
    
    @Override  
    protected final void onPostExecute(Object paramObject)  
    {  
      HttpResponse response = (HttpResponse)paramObject;
      if (this.callback != null)
           this.callback.onTaskComplete(1, response);    
      
      super.onPostExecute(response);
    }	

   
}
