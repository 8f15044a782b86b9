package com.elvoria.dynamic.entity;

import java.io.Serializable;

/** Base of an item that may still be waiting for upload: isUploadSuccess 0 sent, 1 sending, 2 failed or queued. */
public class UploadableEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String count;
	private int isUploadSuccess = 0;

	public UploadableEntity() {
	}

	public UploadableEntity(String count, int isUploadSuccess) {
		this.count = count;
		this.isUploadSuccess = isUploadSuccess;
	}

	public int getIsUploadSuccess() {
		return isUploadSuccess;
	}

	public void setIsUploadSuccess(int isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}
}
