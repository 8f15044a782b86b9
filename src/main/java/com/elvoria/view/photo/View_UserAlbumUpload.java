/*
 * Uploads the selected album photos one at a time and shows each item's state in a draggable grid.
 * An item's flag goes from 0 (waiting) to 1 (uploading), then to 2 on success or 3 on failure.
 * uploadNext picks the first waiting item, and startUpload compresses and sends it on a worker
 * thread. uploadHandler then writes the result back on the main thread and calls uploadNext again.
 * The activity closes itself once every item reaches 2, and leaving earlier asks for confirmation.
 */
package com.elvoria.view.photo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.util.AppPaths;
import com.elvoria.control.event.Event;
import com.elvoria.common.callback.EventListener;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.AppLogs;
import com.elvoria.control.tools.FileUtil;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ImageSize;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.entry.PhotoEntry;
import com.elvoria.view.BaseActivity;
import com.elvoria.view.UploadSettings;
import com.elvoria.view.adapter.UserAlbumAdapter;
import com.elvoria.view.custom.GragGridView;

import java.util.ArrayList;

public class View_UserAlbumUpload extends BaseActivity implements View.OnClickListener {
	
	private GragGridView photoGridView;			//相册gridview
	private ArrayList<DragUserAlbumInfo> uploadList; 		//已经添加的图片列表
	private TextView titleView;
	private UserAlbumAdapter uploadAdapter;
	private CustomizeDialog customDialog;
	/**
	 * Read from the "onleForMe" extra and passed unchanged to PhotoEntry.uploadPhoto.
	 */
	private Boolean forMe=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_photo_upload_view);
		Intent in=getIntent();
		// May be null when the extra is absent; uploadNext and the handler check for that before
		// iterating.
		uploadList=(ArrayList<DragUserAlbumInfo>)in.getSerializableExtra("selectPhotos");
		forMe=in.getBooleanExtra("onleForMe", false);
		
		titleView=(TextView)this.findViewById(R.id.titleTextView);
		titleView.setText("上传照片");
		
		photoGridView=(GragGridView)this.findViewById(R.id.user_photo_gridview_upload);
		
		// The adapter is given this same list, so flag changes made here appear after refresh().
		uploadAdapter=new UserAlbumAdapter(this, uploadList,uploadListener);
		
		photoGridView.setSelector(new ColorDrawable(0));		//屏蔽gridview图片的点击状态
		photoGridView.setAdapter(uploadAdapter);
		uploadNext();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Starts at most one upload per call; for example, flags 2,2,0 start the third item, and 2,2,2
	 * finish the activity.
	 */
	private void uploadNext(){
		int nums=0;
		if(uploadList!=null){
			int size=uploadList.size();
			if(size>0){
				for (DragUserAlbumInfo dragUserAlbumInfo : uploadList) {
					if(dragUserAlbumInfo==null){
						continue;
					}
					// Setting the flag to 1 before starting keeps later calls from picking the
					// same item again.
					if(dragUserAlbumInfo.flag==0){
						dragUserAlbumInfo.flag=1;
						uploadAdapter.refresh();
						startUpload(dragUserAlbumInfo);
						break;
					}else if(dragUserAlbumInfo.flag==2){
						nums++;
					}
				}
				// Only items at 2 are counted, so a failed item (3) keeps the activity open.
				if(nums==size){
					finish();
				}
			}
		}
	}
	/**
	 * 真正开始上传的地方在这里，并显示上传成功与否
	 */
	private void startUpload(final DragUserAlbumInfo info){
		// Compression and the network call run off the main thread; the outcome is posted to
		// uploadHandler rather than applied here.
		Thread uploadThread = new Thread() {
			public void run() {
				String path=View_UserAlbumUpload.this.createZip(info.m_saveName);
				
				Message msg=Message.obtain();
				Event mEvent=null;
				// An empty path from createZip skips the network call and is reported as a
				// failure.
				if(!StringUtil.isEmpty(path) && (Boolean)(mEvent=PhotoEntry.uploadPhoto(path,"",forMe)).getResult()){
					msg.what=1;
					msg.arg1=2;
					// The returned album entry is broadcast so other screens can add the uploaded
					// photo.
					DragUserAlbumInfo mALbumInfo=(DragUserAlbumInfo)mEvent.getThird();
					if(mALbumInfo!=null){
						Intent intent = new Intent("com.elvoria.view.photo.uploaded.action");
					    intent.putExtra("bumInfo",mALbumInfo );
					    intent.putExtra("event_tag", 1);
				        ApplicationBase.appContext.sendBroadcast(intent);
					}
				}else{
					msg.what=1;
					msg.arg1=3;
				}
				
				msg.obj=info;
				uploadHandler.sendMessage(msg);
			}
		};
		uploadThread.start();
	} 
	
	/**
	 * Created during activity construction, so handleMessage runs on the main thread, where list
	 * and adapter updates are made.
	 */
	Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				 int state= msg.arg1;
				 DragUserAlbumInfo mInfo=(DragUserAlbumInfo)msg.obj;
				 if(mInfo!=null && uploadList!=null && uploadList.size()>0){
					for (DragUserAlbumInfo dragUserAlbumInfo : uploadList) {
						if(dragUserAlbumInfo==null){
							continue;
						}
						// Items are matched by m_saveName, not by identity, because the message
						// carries the object given to startUpload.
						if(dragUserAlbumInfo.m_saveName.equals(mInfo.m_saveName)){
							dragUserAlbumInfo.flag=state;
							uploadAdapter.refresh();
							break;
						}
					}
				 }
				 // startUpload only sends 2 or 3 here, so each result leads to the next waiting
				 // item.
				 if(state!=4){
					 uploadNext();
				 }
				break;
			}
		}
	};
	
	/**
	 * Event 0 retries one item chosen in the adapter: its flag is set to 1 and its upload starts
	 * right away.
	 */
	private EventListener uploadListener=new EventListener() {
		
		@Override
		public void onEvent(int eventModel, Object ob) {
			switch (eventModel) {
			case 0:
				DragUserAlbumInfo mInfo=(DragUserAlbumInfo)ob;
				if(mInfo!=null){
					if(uploadList!=null && uploadList.size()>0){
						 for (DragUserAlbumInfo dragUserAlbumInfo : uploadList) {
								if(dragUserAlbumInfo==null){
									continue;
								}
								if(dragUserAlbumInfo.m_saveName.equals(mInfo.m_saveName)){
									dragUserAlbumInfo.flag=1;
									uploadAdapter.refresh();
									break;
								}
						 }
					}
					startUpload(mInfo);
				}
				break;
			}
		}
	}; 
	
	private void confirmExit(){
		int nums=0;
		
		// Assumes uploadList is non-null; it counts waiting, uploading and failed items alike.
		for (int i = 0; i < uploadList.size(); i++) {
			DragUserAlbumInfo mInfo=uploadList.get(i);
			if(mInfo!=null && mInfo.flag!=2){
				nums++;
			}
		}
		
		if(nums>0){
			if (customDialog == null) {
				customDialog = new CustomizeDialog(this);
			}else{
				// A dialog that is already shown is cancelled before it is reconfigured and shown
				// again.
				customDialog.cancel();
			}
			customDialog.setTitle("温馨提示");
			// The formatted message includes the count of unfinished items.
			String msg=ResourceUtil.getFormattedString(R.string.album_photo_upload_cancel_show, nums);
			customDialog.setMessage(msg);
			customDialog.setCancelable(true);
			customDialog.setButtonTexts("确定", "取消", null);
			customDialog.setPickListener(CustomzieHelp.DialogType.ok_cancel,
					new CustomizeDialog.OnDialogPickListener() {
			@Override
			public void onPick(CustomzieHelp.DialogPick pickType,
					CustomizeDialog thisDialogs, Object Tag1, Object Tag2) 
			{
				if (CustomzieHelp.DialogPick.ok.equals(pickType)) {
					customDialog.cancel();
					finish();
				}
			}
		});
			customDialog.show();
		}else{
			if(customDialog!=null){
				customDialog.cancel();
			}
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, goes to confirmExit; held-key repeats
		// and other keys go to the superclass.
		boolean flag=true;
		// 按退出键时回到上一层
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.confirmExit();
			flag=false;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.rl_leftButton:
			this.confirmExit();
			break;
		}
	}
	/**
	 * 压缩原图并返回上传文件路径，失败时返回null
	 * @param oldPath
	 * @return
	 */
	private String createZip(String oldPath){
		// The upload copy keeps the original file name inside the upload directory.
		String fileName=MediaManager.getFileName(oldPath);
		String upfilepath=AppPaths.uploadDir+"/"+fileName;
		// A path that already points into the upload directory is returned unchanged, without
		// compression.
		if(oldPath==null || !oldPath.equals(upfilepath)){
			boolean is_cache=FileUtil.fileExists(upfilepath);
			AppLogs.debug("==相册===oldPath====="+oldPath+"   upfilepath=="+upfilepath);
			 boolean flag=false;
			// An existing file at the target is reused as a cached result; otherwise the image is
			// compressed to the UploadSettings maximum size.
			if(!is_cache){
				flag=MediaManager.compressImage(oldPath, upfilepath,new ImageSize(UploadSettings.maxWidth,UploadSettings.maxHeight));
			}else{
				flag=is_cache;
			}
			if(!flag){
				upfilepath=null;
			}
		}
		return upfilepath;
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(customDialog!=null){
			customDialog.cancel();
		}
		customDialog=null;
		// The list is cleared here, so the adapter that shares it has no items after destruction.
		if(uploadList!=null){
			uploadList.clear();
			uploadList=null;
		}
		System.gc();
	}
}
