package com.elvoria.model.b;

import com.elvoria.model.entity.DragUserAlbumInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The photos known to this run of the app (from album lists and uploads), by photo id. */
public final class AlbumStore {
	private static final Map<Long, DragUserAlbumInfo> photos = new HashMap<Long, DragUserAlbumInfo>();

	private AlbumStore() {
	}

	/** Keeps the photo (replacing an older copy of it). */
	public static synchronized boolean saveAlbum(DragUserAlbumInfo info) {
		photos.put(Long.valueOf(info.m_id), info);
		return true;
	}

	/** A photo just uploaded. */
	public static void addPhoto(DragUserAlbumInfo info) {
		saveAlbum(info);
	}

	/** Forgets userid's photos that the album list just read (ids, comma separated) no longer holds. */
	public static synchronized void deleteAlbums(String userid, String ids) {
		List<String> kept = Arrays.asList(ids.split(","));
		for (Iterator<DragUserAlbumInfo> it = photos.values().iterator(); it.hasNext();) {
			DragUserAlbumInfo info = it.next();
			if (userid.equals(info.m_ailiaoName) && !kept.contains(String.valueOf(info.m_id)))
				it.remove();
		}
	}

	public static synchronized void updatePriceStatus(long id, String price, String status) {
		DragUserAlbumInfo info = photos.get(Long.valueOf(id));
		if (info != null) {
			info.price = price;
			info.status = status;
		}
	}

	/** Adds the flowers given to the photo to its praise count: the photo is praised by me. */
	public static synchronized void updateFlowerCount(long id, long flowers) {
		DragUserAlbumInfo info = photos.get(Long.valueOf(id));
		if (info != null) {
			info.m_praiseCount += flowers;
			info.is_praise = "1";
		}
	}

	public static synchronized void deletePhoto(long id) {
		photos.remove(Long.valueOf(id));
	}
}
