package com.elvoria.model.b;

import com.elvoria.model.entity.DragUserAlbumInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The photos known on this device (from album lists and uploads), by photo id, for this run of the app. */
public final class AlbumStore {
	private static final Map<Long, DragUserAlbumInfo> photos = new LinkedHashMap<Long, DragUserAlbumInfo>();

	private AlbumStore() {
	}

	/** Stores or replaces a photo; false for one without an id. */
	public static synchronized boolean saveAlbum(DragUserAlbumInfo info) {
		if (info == null || info.m_id <= 0) {
			return false;
		}
		photos.put(Long.valueOf(info.m_id), info);
		return true;
	}

	public static boolean addPhoto(DragUserAlbumInfo info) {
		return saveAlbum(info);
	}

	/** Deletes the photos of userid whose id is not in the comma separated list kept. */
	public static synchronized void deleteAlbums(String userid, String keptIds) {
		List<String> kept = Arrays.asList(keptIds.split(","));
		for (Iterator<DragUserAlbumInfo> it = photos.values().iterator(); it.hasNext();) {
			DragUserAlbumInfo info = it.next();
			if (userid != null && userid.equals(info.m_ailiaoName) && !kept.contains(String.valueOf(info.m_id))) {
				it.remove();
			}
		}
	}

	public static synchronized void updatePriceStatus(long id, String price, String status) {
		DragUserAlbumInfo info = photos.get(Long.valueOf(id));
		if (info != null) {
			info.price = price;
			info.status = status;
		}
	}

	/** Adds n flowers to the photo's praise count. */
	public static synchronized void updateFlowerCount(long id, long n) {
		DragUserAlbumInfo info = photos.get(Long.valueOf(id));
		if (info != null) {
			info.m_praiseCount += n;
		}
	}

	public static synchronized void deletePhoto(long id) {
		photos.remove(Long.valueOf(id));
	}
}
