/*
 * Mutable serializable record of one queued upload file. It holds where the file lives locally,
 * where it ended up on the server, its upload state and upload count, and the post it belongs to.
 * It has no logic: every field has a plain getter and setter, and the int fields stay 0 until set.
 */
package com.elvoria.dynamic.entity;

import java.io.Serializable;

/** One file of a post waiting for upload (a row of tab_task_blog_up): taskType holds the post's localid, filetype 0 picture / 1 sound, from the fromindex (0 blog, 1 activity). */
public class TaskEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int taskId;
	private String taskType;
	private String localPath;
	private String netPath;
	private int upState;
	private int isFirstBlog;
	/**
	 * Created eagerly, so getPicture_size returns an empty size object rather than null until a
	 * caller replaces it; passing null to the setter undoes that.
	 */
	private Pic_Size picture_size = new Pic_Size();
	private int filetype;
	/**
	 * The file length is kept as text, like the width and height in Pic_Size.
	 */
	private String filelengh;
	private int taskUploadCount;
	private int from;

	public TaskEntity() {
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getNetPath() {
		return netPath;
	}

	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}

	public int getUpState() {
		return upState;
	}

	public void setUpState(int upState) {
		this.upState = upState;
	}

	public int getIsFirstBlog() {
		return isFirstBlog;
	}

	public void setIsFirstBlog(int isFirstBlog) {
		this.isFirstBlog = isFirstBlog;
	}

	public Pic_Size getPicture_size() {
		return picture_size;
	}

	public void setPicture_size(Pic_Size picture_size) {
		this.picture_size = picture_size;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getFilelengh() {
		return filelengh;
	}

	public void setFilelengh(String filelengh) {
		this.filelengh = filelengh;
	}

	public int getTaskUploadCount() {
		return taskUploadCount;
	}

	public void setTaskUploadCount(int taskUploadCount) {
		this.taskUploadCount = taskUploadCount;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
