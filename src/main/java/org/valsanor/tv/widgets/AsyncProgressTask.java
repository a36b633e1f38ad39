/*
 * Runs a caller-supplied job off the main thread while a non-cancelable progress dialog is shown,
 * then reports the job's result or exception back to it. The background step returns either the
 * job's result or the exception it threw as one Object, and onPostExecute sorts the two apart. The
 * dialog created in onPreExecute is dismissed and cleared in onPostExecute or onCancelled. Each
 * step sits in its own try block, so one failure is printed and the remaining steps still run.
 */
package org.valsanor.tv.widgets;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.SocketException;

public final class AsyncProgressTask<Result> extends AsyncTask<Void, Void, Object>
{
	private final AsyncProgressRunnable<Result> runnable;
	private ProgressDialog dialog;
	
	public AsyncProgressTask(final AsyncProgressRunnable<Result> runnable)
	{
		this.runnable = runnable;
	}
	
	@Override protected final Object doInBackground(final Void... params)
	{
		Object out = null;
		
		try
		{
			out = runnable.doInBackground();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			// The exception travels as the result so that onPostExecute, which runs on the main
			// thread, can hand it to the job.
			out = e;
		}
		
		return out;
	}
	
	@Override protected final void onCancelled()
	{
		try
		{
			super.onCancelled();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			dialog.dismiss();
			dialog = null;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			runnable.onCancelled();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override protected final void onPostExecute(final Object result)
	{
		try
		{
			super.onPostExecute(result);
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			dialog.dismiss();
			dialog = null;
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// A runtime exception caused by a socket error is taken as a network timeout: the user
			// gets a toast, and the job's onPostExecute is not called.
			if(result != null && result instanceof RuntimeException && ((RuntimeException) result).getCause() instanceof SocketException)
			{
				Toast.makeText(runnable.activity().context(),
							   "Download timed out!\nPlease check your network connection and try again.",
							   Toast.LENGTH_LONG).show();
			}
			else if(result != null && result instanceof Exception)
			{
				runnable.onPostExecute(null, (Exception) result);
			}
			else
			{
				// Any result that is not an exception, including null, is cast to the job's result
				// type and passed on with a null exception.
				runnable.onPostExecute((Result) result, null);
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override protected final void onPreExecute()
	{
		try
		{
			super.onPreExecute();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			dialog = new ProgressDialog(runnable.activity().context());
			dialog.setMessage(runnable.progressMessage());
			dialog.setCancelable(false);
			dialog.show();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			runnable.onPreExecute();
		}
		catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The job the task drives, called in the order onPreExecute, doInBackground, then
	 * onPostExecute or onCancelled. activity() supplies the context for the dialog and the toast.
	 */
	public interface AsyncProgressRunnable<Result>
	{
		public IActivityReference activity();
		
		public String progressMessage();
		
		public void onPreExecute() throws Exception;
		
		public Result doInBackground() throws Exception;
		
		public void onPostExecute(final Result result, final Exception exception) throws Exception;
		
		public void onCancelled() throws Exception;
	}
}
