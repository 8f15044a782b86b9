package com.elvoria.common.asynctask;

/**
 * android.os.AsyncTask with the start names the app uses; each runs the task on the thread pool.
 * (execute(..) is android.os.AsyncTask's own final method: it runs on the serial executor.)
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> start(Params... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, asStrings(params));
		return this;
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> runTask(Params... params) {
		return start(params);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return start(params);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> startTask(Params... params) {
		return start(params);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> request(Params... params) {
		return start(params);
	}

	@Override
	protected void onPostExecute(Result result) {
	}

	/**
	 * Raw subclasses cast their params to String[], but start("a", "b") on a raw or Object-typed
	 * task passes an Object[]: hand such all-String arrays on as a String[].
	 */
	@SuppressWarnings("unchecked")
	private static <T> T[] asStrings(T[] params) {
		if (params == null || params.getClass() != Object[].class) {
			return params;
		}
		for (Object p : params) {
			if (!(p instanceof String)) {
				return params;
			}
		}
		String[] strings = new String[params.length];
		System.arraycopy(params, 0, strings, 0, params.length);
		return (T[]) strings;
	}
}
