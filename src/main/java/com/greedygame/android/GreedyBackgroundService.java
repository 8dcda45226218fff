package com.greedygame.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

/**
 * This is the service which runs in background. It posts the unsynced
 * sessions to the server when it is destroyed.
 *
 */

public class GreedyBackgroundService extends Service {
	private DatabaseHandler dataHandler;
	private Context _launcherCtx = null;
	private Service _service = null;
	
	/**
	 * Android starts the service through this constructor; the service is then its own context
	 * for postSession and the service that onPostExecute stops.
	 */
	public GreedyBackgroundService() {
		_launcherCtx = this;
		_service = this;
	}
	
	public GreedyBackgroundService(Context ctx) {
		_launcherCtx = ctx;
		_service = this;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unsynced sessions are posted only when the service is being destroyed.
		postSession();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // The value returned for every start request.
	    return START_STICKY_COMPATIBILITY;
	}
	
	/**
	 * Posts all unsynced sessions to the server. Called when the service
	 * is destroyed.
	 */
	public void postSession() {
		dataHandler = new DatabaseHandler(_launcherCtx);
		String game_id = GreedyGameAgent.getGameId();
		// Null here means nothing to post, so no task starts.
		GameSession[] unsync = dataHandler.getUnsyncSessions();

		if (unsync != null) {
			Utilities.LogD("Pending sessions of length "+unsync.length+" posting");
		} else
			return;

		for (int i = 0; i < unsync.length; i++) {
			GameSession entry = unsync[i];
			String random = entry.getRandom();

			GreedyAPI.API api = GreedyAPI.apiDuration(game_id, entry.getTheme(),
					entry.getStartTime(), entry.getEndTime(),
					entry.getLocation(), random);
			// An AsyncTask runs once, so each session gets its own task and holder.
			PostSessionTask postTask = new PostSessionTask();
			SessionAPI sessionApi = new SessionAPI();
			sessionApi.session = unsync[i];
			sessionApi.api = api;
			postTask.execute(sessionApi);
		}
	}
	
	/*
	 * Posts unsynced session data to the server. This is the AsyncTask for
	 * posting.
	 */
	private class PostSessionTask extends AsyncTask<SessionAPI, Void, Boolean> {
		@Override
		protected Boolean doInBackground(SessionAPI... args) {
			SessionAPI session = args[0];
			GreedyAPI.API api = session.api;
			NetworkHandler handler = new NetworkHandler(GreedyBackgroundService.this._launcherCtx);
			int code = 0;
			try {
				Utilities.LogD("Hitting url "+api.url);
				HttpResponse response = handler.post(api.url, api.value);
				code = response.getStatusLine().getStatusCode();
				Utilities.LogD("PostSessionTask response "+code);
				if (code == HttpStatus.SC_OK) {
					// The row is removed only on HTTP 200; other codes or exceptions keep it for
					// the next post.
					dataHandler.cleanSessionData(session.session.getRowID());
					return true;
				}
			} catch (ClientProtocolException e) {
				Utilities.LogE("PostSessionTask", e);
			} catch (IOException e) {
				Utilities.LogE("PostSessionTask", e);
			} catch (URISyntaxException e) {
				Utilities.LogE("PostSessionTask", e);
			}
			return false;
		}

		/**
		 * Runs after every task, successful or not, and each one stops the service.
		 */
		@Override
		protected void onPostExecute(final Boolean success) 
		{
			// Kill the service after dirty work done.
			_service.stopSelf();
	  }
	}
	
	class SessionAPI {
		public GreedyAPI.API api;
		public GameSession session;
	}
}
