package com.elvoria.common.asynctask;

/**
 * A task whose result goes to an AsyncCallback on the UI thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
	private AsyncCallback callback;

	public void setCallback(AsyncCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	/**
	 * Result callback; subclasses override one of onPostExecute, onComplete or onResult (each
	 * default passes the result on to the next).
	 */
	public abstract static class AsyncCallback<P, R> {

		protected void onPostExecute(Object result) {
			onComplete(result);
		}

		protected void onComplete(Object result) {
			onResult(result);
		}

		protected void onResult(Object result) {
		}
	}
}
