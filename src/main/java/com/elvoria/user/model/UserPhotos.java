/*
 * Wraps one list of DragUserAlbumInfo items in a BaseResponse subtype; the list starts empty and
 * the setter swaps in the caller's list reference unchanged.
 */
package com.elvoria.user.model;

import com.elvoria.model.entity.DragUserAlbumInfo;
import com.elvoria.model.net.album.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPhotos extends BaseResponse implements Serializable {

	private ArrayList<DragUserAlbumInfo>  albumInfos = new ArrayList<DragUserAlbumInfo>();

	public ArrayList<DragUserAlbumInfo> getAlbumInfos() {
		return albumInfos;
	}

	public void setAlbumInfos(ArrayList<DragUserAlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	}
	
}
