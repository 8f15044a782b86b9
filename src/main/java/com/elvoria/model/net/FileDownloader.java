/*
 * start picks a default target path if none is set, then runs download on a new thread. download
 * streams the response into a ".part" file, renames it to the target, and returns the path, or ""
 * on any failure. deliver passes that string to the Handler as message 2023 and/or to the listener
 * on the main looper. Progress percentages are also posted to the main looper, and only when asked
 * for.
 */
package com.elvoria.model.net;

import android.os.Handler;
import android.os.Message;

import com.elvoria.common.util.AppPaths;
import com.elvoria.control.tools.MediaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a worker thread. With a Handler the result is message 2023 whose obj is the local path
 * ("" when the download failed); with a DownloadListener it is onSuccess(path) / onFailure(), with onProgress(%)
 * on the way when asked for.
 */
public class FileDownloader {
	public interface DownloadListener {
		void onSuccess(String localPath);

		void onProgress(int progress);

		void onFailure();
	}

	public static final int MSG_DOWNLOADED = 2023;

	private String sourceUrl;
	private String targetPath;
	private Handler handler;
	private DownloadListener listener;
	private boolean reportProgress;
	private final Handler mainHandler = new Handler(android.os.Looper.getMainLooper());

	public FileDownloader(String url, Handler handler) {
		this.sourceUrl = url;
		this.handler = handler;
	}

	public FileDownloader(String url, DownloadListener listener, boolean reportProgress) {
		this.sourceUrl = url;
		this.listener = listener;
		this.reportProgress = reportProgress;
	}

	public void setSourceUrl(String url) {
		this.sourceUrl = url;
	}

	public void setTargetPath(String path) {
		this.targetPath = path;
	}

	public void start() {
		if (targetPath == null) {
			// Defaults to the app's download directory plus the name taken from the url;
			// setTargetPath has effect only if called before start.
			targetPath = AppPaths.downloadDir + "/" + MediaManager.getFileName(sourceUrl);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(download());
			}
		}).start();
	}

	private String download() {
		HttpURLConnection connection = null;
		try {
			File target = new File(targetPath);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status other than 200 counts as failure.
			if (connection.getResponseCode() != 200) {
				return "";
			}
			// The length is -1 when the server does not send it, and then no progress is reported.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			// Writing to a separate ".part" file means the target path holds either the old file
			// or a complete download.
			File part = new File(targetPath + ".part");
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int read;
				long done = 0;
				int lastPercent = -1;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (reportProgress && listener != null && total > 0) {
						// Multiplying done (a long) by 100 before dividing avoids int overflow:
						// 4096 of 8192 bytes gives 50.
						final int percent = (int) (done * 100 / total);
						// Posts only when the percentage changes, so there are at most about 101
						// progress calls however small the reads.
						if (percent != lastPercent) {
							lastPercent = percent;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onProgress(percent);
								}
							});
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The old file is deleted first because renameTo may fail when the destination exists.
			if (target.exists()) {
				target.delete();
			}
			return part.renameTo(target) ? targetPath : "";
		} catch (Exception e) {
			// Any exception, including a timeout (15 s connect, 30 s read), yields "".
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void deliver(final String path) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = MSG_DOWNLOADED;
			message.obj = path;
			handler.sendMessage(message);
		}
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// An empty path is how download signals failure.
					if (path.length() > 0) {
						listener.onSuccess(path);
					} else {
						listener.onFailure();
					}
				}
			});
		}
	}
}
