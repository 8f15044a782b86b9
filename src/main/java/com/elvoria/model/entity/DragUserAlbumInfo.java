package com.elvoria.model.entity;

import java.io.Serializable;

/**
 * One album photo: its server id, order, urls and counts, and for a photo being uploaded its local path and
 * upload flag (0 pending, 1 uploading, 2 done, 3 failed).
 */
public class DragUserAlbumInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int m_id;
	public int m_ord;
	public String m_ailiaoName;
	public String m_desc;
	public String m_icoNetWorkUrl;
	public String m_imageNetWorkUrl;
	public long m_praiseCount;
	public long m_treadCount;
	public long m_myPraiseCount;
	public long m_myTreadCount;
	public String status;
	public String price;
	public String is_praise;
	public String unlock_times;
	/** Local path of a photo picked for upload. */
	public String m_saveName;
	public int flag;
}
