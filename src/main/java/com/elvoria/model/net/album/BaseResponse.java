package com.elvoria.model.net.album;

import java.io.Serializable;

/** Base of the models the server answers with: its errno and content. */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public int errno;
	public String content;

	public BaseResponse() {
	}

	public BaseResponse(int errno, String content) {
		this.errno = errno;
		this.content = content;
	}
}
