/*
 * Drives the ad-theme flow for a host Activity. init starts GreedyBackgroundService and posts an
 * init request through ApiTask, which stores the server's theme, random value and requirements in
 * GreedyGlobals. It then reports INIT to the listener with "1" for a theme differing from the
 * cached one, "0" for the same theme or a fallback to a cached theme, "-1" when none is available,
 * or "-2" while isDownloading is set. download or downloadByPath then runs DownloadTask over the
 * units saved by init, reporting progress to the listener and an optional notification, recording
 * the new theme as current and sending THEME_DOWNLOADED. Downloads read gameId, units and the
 * theme from state that a successful init fills, so init must complete first.
 */
package com.greedygame.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Handles all the Greedy Game SDK.
 *
 */

@TargetApi(9)
public class GreedyGameAgent implements GreedyGameInterface {
    /**
     * Static, so cancelDownload on any agent instance reaches the task most recently started by
     * any instance.
     */
    private static DownloadTask downloadTask = null;

    /**
     * Passed to doJob: START from the constructor with "starting", INIT with a result code as
     * text, and THEME_DOWNLOADED with the active theme id.
     */
    public enum GreedyEvent {
        START, INIT, THEME_DOWNLOADED
    }

    /**
     * Set only in the successful branch of init; DownloadTask reads it when building each delivery
     * request.
     */
    static String gameId = null;
    /**
     * Static flag set on the download thread and cleared in onPostExecute or onCancelled. While it
     * is true, init skips the server call and reports "-2".
     */
    public static boolean isDownloading = false;
    private DatabaseHandler dataHandler;
    /**
     * Current theme read from the database at construction; onPostExecute compares it with the
     * server theme to pick the INIT code, and DownloadTask removes its folder after a successful
     * download.
     */
    private String _cachedTheme = null;
    /**
     * Copy taken in init, so later changes the caller makes to its own array do not alter the
     * download list.
     */
    private String[] units = null;
    boolean bound = false;
    private Activity _launcherActivity;
    GG_ListenerInterface _ggListner = null;
    private boolean hasPermission = false;
    private NotificationCompat.Builder _notiBuilder;
    private NotificationManager _notificationManager;
    /**
     * One fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    private int _notiId = 1;
    /**
     * Forwarded to every delivery request that DownloadTask builds.
     */
    private boolean isDownloadByPath = false;
    /**
     * Last overall percentage from 0 to 100; set to exactly 100 after a successful download.
     */
    private float _totalProgress = 0;
    boolean _showProgress = true;

    /**
     * Interface to receive callbacks from SDK
     */
    public interface GG_ListenerInterface {

        /**
         * The theme argument carries "starting", an INIT code such as "1", or the active theme id,
         * depending on the event.
         */
        public void doJob(GreedyEvent event, String theme);

        /**
         * Called in intervals when new units are being downloaded
         *
         * @param progress progress percentage
         */
        public void onProgress(float progress);

    }


    /**
     * START is sent before any setup, so the listener must be non-null. The shared GreedyGlobals
     * context is set before the permission check because that check and the path helpers read it.
     * The permission result is kept, and init refuses to call the server without it.
     */
    public GreedyGameAgent(Activity context, GG_ListenerInterface listener) {
        _launcherActivity = context;

        _ggListner = listener;
        _ggListner.doJob(GreedyEvent.START, "starting");

        GreedyGlobals.setContext(_launcherActivity);
        hasPermission = GreedyGlobals.checkRequiredPermission();

        if (!hasPermission) {
            Toast.makeText(context, "Greedy : Required permission is not added", Toast.LENGTH_LONG)
                    .show();
        }
        dataHandler = new DatabaseHandler(context);
        _cachedTheme = dataHandler.getCurrentTheme();
    }



    /**
     * Stores the by-path flag, starts a new DownloadTask over the units from init, and only then
     * builds the notification when progress display is on; progress callbacks skip the
     * notification while the builder or manager is still null.
     */
    private void _download(boolean isDownloadByPath){
        this.isDownloadByPath = isDownloadByPath;
        Utilities.LogD("started downloading.."+this.isDownloadByPath+isDownloadByPath);
        downloadTask = new DownloadTask();
        Utilities.LogD("Task status "+downloadTask.getStatus());
        downloadTask.execute(units);
        // Tapping the notification reopens the launcher activity with the intent it was started
        // with.
        final PendingIntent contentIntent = PendingIntent.getActivity(_launcherActivity, 0, _launcherActivity.getIntent(),
                0);

        // The app's label resource, used as the notification title.
        int stringId = _launcherActivity.getApplicationInfo().labelRes;
        if(_showProgress){
            _notiBuilder = new NotificationCompat.Builder(_launcherActivity)
                    .setContentTitle(_launcherActivity.getString(stringId))
                    .setContentText("Updating").setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentIntent(contentIntent);
            _notificationManager = (NotificationManager) _launcherActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Downloads all files to local storage.
     *
     */
    @Override
    public void download() {
        _download(false);
    }




    /**
     * Downloads all files in local storage and files will be accessed by {@link #getActivePath() }
     *
     */
    @Override
    public void downloadByPath() {
        isDownloadByPath = true;
        _download(true);
    }

    /**
     * Gets the local storage path where the files are stored.
     *
     * @return Path on disk
     */
    @Override
    public String getActivePath() {
        // Built before the null check, so with no theme the string only reaches the log; with a
        // theme, the theme's folder under the app's external files directory is returned.
        String theme = "greedygame/units/" + activeTheme();
        Utilities.LogD("getActivePath = "+theme);
        if (activeTheme() != null)
            return _launcherActivity.getExternalFilesDir(theme).getAbsolutePath();
        else
            return null;
    }

    /**
     * The theme that is currently used by ads in publisher app.
     *
     * @return theme id
     */
    @Override
    public String activeTheme() {
        // Reads the database on each call, so it reflects setCurrentTheme after a download, unlike
        // _cachedTheme.
        return dataHandler.getCurrentTheme();
    }

    /**
     * Stops the current download process.
     */
    @Override
    public void cancelDownload() {
        // The background loop checks isCancelled only between units, and onCancelled then runs
        // instead of onPostExecute.
        if(downloadTask != null)
            downloadTask.cancel(true);
    }

    /**
     * Last available theme.
     *
     * @return theme id
     */
    @Override
    public String newTheme() {
        // Theme from the last init response, which may not be downloaded yet.
        return GreedyGlobals.getTheme();
    }

    /**
     * Returns the download progress percentage.
     *
     * @return progress at current time.
     */
    @Override
    public float getProgress() {
        return _totalProgress;
    }

    /**
     * Starts the background service.
     *
     */
    public void startService(Intent intent) {
        _launcherActivity.startService(new Intent(_launcherActivity.getApplicationContext(),
                GreedyBackgroundService.class));
    }

    /**
     * Stops the background service.
     *
     */
    public void stopService(Intent intent) {
        _launcherActivity.stopService(new Intent(_launcherActivity.getApplicationContext(),
                GreedyBackgroundService.class));
    }

    /**
     * Show progress notification when downloading.
     *
     * @param enable if set to 'true' publisher app will show notification.
     */
    @Override
    public void showProgressBar(boolean enable) {
        // Read when a download starts and at each progress and finish step, so turning it off
        // mid-download stops further notification updates.
        _showProgress = enable;
    }

    /**
     *
     * @return True if required by server.
     */
    @Override
    public boolean isForceUpdate() {
        return GreedyGlobals.isForce();
    }


    /**
     * Returns the game id passed to init.
     * @return game id
     */
    public static String getGameId() {
        return GreedyGameAgent.gameId;
    }

    /**
     * Initializes the SDK and fetches the current theme.
     *
     * @param _gameId valid game id.
     * @param unitNames inventory items
     */
    @Override
    public void init(String _gameId, String unitNames[]) {
        // The service is started on every call, before any argument or permission check.
        Intent intent = new Intent(_launcherActivity, GreedyBackgroundService.class);
        _launcherActivity.startService(intent);
        // Replaces the handler created in the constructor.
        dataHandler = new DatabaseHandler(_launcherActivity);
        // Checks run in order: running download, then arguments, then permissions. Only the first
        // of these sends a callback; in the other two, no INIT event is delivered.
        if(isDownloading){
            Utilities.LogD("Downloading is progress no need to start again. But this time doing it in background");
            // gameId and units keep their earlier values in this branch.
            _ggListner.doJob(GreedyEvent.INIT, "-2");
        }else if(_gameId == null || _gameId.isEmpty() || unitNames == null || unitNames.length == 0){
            Utilities.LogE("Plugin will not run because either game_id is null or units length is Zero or null "
                    + String.format("gameID = %s, units =%s",_gameId,unitNames) ,null);
        }else if(!hasPermission) {
            Utilities.LogE("Plugin will not run because manifest doen't have required permissions",null);
            Toast.makeText(_launcherActivity, "Greedy : " + "Required permission is not added", Toast.LENGTH_LONG)
                    .show();
        } else {
            Utilities.LogD(String.format("init version %s, with cached = %s, game = %s and unit.length = %d",GreedyGlobals.getVersion(),_cachedTheme,_gameId,unitNames.length));
            gameId = _gameId;
            units = Arrays.copyOf(unitNames, unitNames.length);

            ApiTask task = new ApiTask();
            String params = null;
            // If encoding fails, params stays null and apiInit is called with null params.
            try {
                // Requirements stored from an earlier response are encoded into the request
                // parameters.
                RequirementItem[] requirements = dataHandler.getRequirement();
                params = new CampaignRequirement(_launcherActivity, requirements).getParams();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only one API is passed here, though ApiTask loops over any number.
            task.execute(GreedyAPI.apiInit(gameId, params));
        }
    }

    /**
     * Fetches available themes.
     *
     */
    private class ApiTask extends AsyncTask<GreedyAPI.API, Void, Boolean> {

        /**
         * Sends GET when an API has no body value and POST otherwise. A non-200 status or any
         * exception marks the batch failed, but later APIs still run. Example: two APIs, the first
         * returning 500 and the second 200, give false. Only the INIT response is parsed into
         * GreedyGlobals.
         */
        @Override
        protected Boolean doInBackground(GreedyAPI.API... urls) {
            boolean success = true;
            for (GreedyAPI.API url : urls) {
                try {
                    Utilities.LogD("Hitting url = "+url.url);
                    HttpResponse httpResponse = null;
                    NetworkHandler handler = new NetworkHandler(_launcherActivity);
                    if (url.value == null)
                        httpResponse = handler.get(url.url);
                    else
                        httpResponse = handler.post(url.url, url.value);
                    int statuscode = httpResponse.getStatusLine().getStatusCode();
                    String reponse = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    Utilities.LogD("Response from " + url.url + " " + reponse);
                    Utilities.LogD(statuscode + "");
                    if (statuscode != HttpStatus.SC_OK) {
                        success = false;
                        continue;
                    }
                    // A malformed JSON body throws into the catch below and also counts as
                    // failure.
                    if (url.name.equals(GreedyAPI.NAME.INIT)) {
                        JSONObject jsonResponse = new JSONObject(reponse);
                        GreedyGlobals.setValues(jsonResponse);
                    }
                } catch (Exception e) {
                    success = false;
                    Utilities.LogE("Error in http connection "+e.toString(), e);
                }
            }
            return success;
        }

        /**
         * Worked codes: on success with server theme "t2" and cached "t1" the result is 1, with
         * "t1" it is 0. With no server theme, the theme table is emptied, the units folder removed
         * and the result is -1. On failure, a non-empty cached theme gives 0 so the app keeps it,
         * otherwise -1.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            int response = -1;
            
            Utilities.LogD(String.format("onPostExecute theme = %s and success= %b and cached %s",GreedyGlobals.getTheme(),result,_cachedTheme));
            if (result) {
                // Runs only after a successful response, because the session row needs the random
                // value from it.
                sessionStart();
                dataHandler.setRequirement(GreedyGlobals.getRequirements());
                String gameTheme = GreedyGlobals.getTheme();
                if (gameTheme == null) {
                    dataHandler.emptyThemeTable();
                    // An empty id resolves to the units base folder itself, which
                    // getThemeLocalPath accepts because the target equals the base.
                    File dirDownloadPath = new File(GreedyGlobals.getThemeLocalPath(""));
                    if (dirDownloadPath.exists())
                        dirDownloadPath.delete();
                    response = -1;
                } else if (!gameTheme.equals(_cachedTheme) ) {
                    response = 1;
                } else {
                    response = 0;
                }
            } else {
                if (_cachedTheme == null || _cachedTheme.isEmpty()) {
                    response = -1;
                } else {
                    response = 0;
                }
            }
            Utilities.LogD(String.format("ApiTask.onPostExecute success = %s, isNew = %s",result, response));
            _ggListner.doJob(GreedyEvent.INIT, Integer.toString(response));
            
        }

    }




    /**
     * Inserts a start row only once a random value has been received. The time is Unix seconds,
     * and the returned row id is kept in GreedyGlobals for sessionStop.
     */
    @Override
    public void sessionStart() {

        if (GreedyGlobals.getRandom() != null) {
            Utilities.LogD("Random in init is " + GreedyGlobals.getRandom());
            Utilities.LogD("Theme in init is " +  GreedyGlobals.getTheme());
            long rowId = dataHandler.setStartTime(
                    GreedyGlobals.getRandom(), GreedyGlobals.getTheme(),
                    Long.toString(System.currentTimeMillis() / 1000L));
            GreedyGlobals.setCurrentSessionRowID(rowId);
            Utilities.LogD("Theme setStartTime id  " + rowId);
        }
    }

    @Override
    public void sessionStop() {
        // Writes the end time into the row from the last sessionStart; if none was recorded, the
        // id is still -1. A NullPointerException while posting the session is logged and
        // swallowed, so stopping a session does not throw.
        dataHandler = new DatabaseHandler(_launcherActivity);
        String endTime = Long.toString(System.currentTimeMillis() / 1000L);
        dataHandler.setEndTime(GreedyGlobals.getCurrentSessionRowID(),
               endTime );
        try{
            GreedyBackgroundService service = new GreedyBackgroundService(_launcherActivity);
            service.postSession();
        }catch(NullPointerException ignored){
            Utilities.LogE("on stop",ignored );
        }

    }

    /**
     * Downloads assets once theme is changed in server
     *
     */
    private class DownloadTask extends AsyncTask<String[], Void, Boolean> {
        /**
         * Written by the background loop and read by DownloadListener to compute overall progress.
         */
        int totalUnits = 0;
        int unitDownloaded = 0;

        class DownloadListener implements

                NetworkHandler.FileDownloadInterface {

            /**
             * Overall percent counts finished units plus the current one's share. Example: 4
             * units, 2 done and unitProgress 0.5 give (2 + 0.5) * 100 / 4 = 62.5. With zero units
             * the total stays 0, avoiding a division by zero.
             */
            @Override
            public void progress(float unitProgress) {
                float total = 0;
                if (totalUnits > 0)
                    total = (unitDownloaded + unitProgress) * 100 / totalUnits;
                _totalProgress = total;
                _ggListner.onProgress(total);

                if(_showProgress) {
                    if (_notiBuilder != null && _notificationManager != null) {
                        _notiBuilder.setProgress(100, (int) total, false).setOngoing(true)
                                .setContentInfo(((int) total) + "%");
                        _notificationManager.notify(_notiId, _notiBuilder.build());
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(String[]... params) {
            // Set on the background thread, so init sees the flag only once this method has
            // started.
            isDownloading = true;
            boolean success = true;
            String[] units = params[0];
            totalUnits = units.length;
            Utilities.LogD("DownloadTask with units = "+totalUnits);

            for (int i = 0; i < units.length; i++) {
                // Each request uses the theme and random value from the init response.
                GreedyAPI.API api = GreedyAPI.apiDelivery(gameId,
                        GreedyGlobals.getTheme(), units[i], GreedyGlobals.getRandom(),isDownloadByPath);
                try {
                    NetworkHandler handler = new NetworkHandler(_launcherActivity);
                    DownloadListener listener = new DownloadListener();
                    // The target path is checked against the units folder and throws
                    // IllegalArgumentException if the theme or unit would escape it.
                    handler.download(api.url, GreedyGlobals.getUnitLocalPath(units[i]), listener);
                } catch (FileCorruptException fx) {
                    // Retries the same unit: i goes back one and the loop adds it again, while the
                    // decrement offsets the increment below. Example: a corrupt unit 2 takes i
                    // from 2 to 1 and back to 2, and unitDownloaded from 2 to 1 and back to 2.
                    i--;
                    unitDownloaded--;
                    Utilities.LogE("Mismatch in file length. Retrying..",fx);
                } catch (IOException e) {
                    Utilities.LogE("IOException while downloading.",e );
                    // Abandons the remaining units; onPostExecute then shows the network error
                    // text.
                    return false;
                }

                // Cancellation is noticed only after the current unit finishes.
                if (isCancelled()) {
                    success = false;
                    break;
                } else {
                    unitDownloaded++;
                }
            }

            return success;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute. The current theme is not switched and no
            // THEME_DOWNLOADED callback is sent; the download no longer runs.
            isDownloading = false;
            if(_showProgress)
                if (_notificationManager != null) {
                    _notificationManager.cancel(_notiId);
                }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // On success, marks the notification done, removes the previously cached theme's
            // folder, records the downloaded theme as current and sets progress to 100; otherwise
            // it shows the error text. THEME_DOWNLOADED is sent either way with activeTheme, which
            // after a failure is still the old theme.
            isDownloading = false;

            if (result) {
                if(_showProgress)
                    if (_notiBuilder != null)
                        _notiBuilder.setContentText("Download complete")
                                .setProgress(0, 0, false).setOngoing(false)
                                .setSmallIcon(android.R.drawable.stat_sys_download_done);
                String downloadedTheme = GreedyGlobals.getTheme();
                String dirToRemove = _cachedTheme;
                // Removes the folder of the previously cached theme.
                if (_cachedTheme != null  ) {
                    // Throws IllegalArgumentException if the cached id resolves outside the units
                    // folder.
                    File dirDownloadPath = new File(GreedyGlobals.getThemeLocalPath(dirToRemove));
                    if (dirDownloadPath.exists())
                        dirDownloadPath.delete();
                }
                Utilities.LogD("setCurrentTheme  to _downloadedTheme = "+downloadedTheme);
                dataHandler.setCurrentTheme(downloadedTheme);
                _totalProgress = 100;
            } else {
                if(_showProgress)
                    if (_notiBuilder != null)
                        _notiBuilder
                                .setContentText(
                                        "Network error occur while downloading. Touch to resume.")
                                .setOngoing(false).setProgress(0, 0, false);
            }
            if(_showProgress)
                if (_notificationManager != null) {
                    _notificationManager.notify(_notiId, _notiBuilder.build());
                }
            Utilities.LogD(String.format("DownloadTask.onPostExecute success = %s, theme = %s", result, activeTheme()));
            _ggListner.doJob(GreedyEvent.THEME_DOWNLOADED, activeTheme());
        }
    }

    /**
     * Switches API calls to a secure connection.
     * @param useSecure
     */
    @Override
    public void useSecureConnection(boolean useSecure) {
        GreedyAPI.useSecure(useSecure);
    }

    /**
     * Get version of SDK
     * @return SDK version
     */
    @Override
    public String get_verison() {
        return GreedyGlobals.getVersion();
    }

    /**
     * Enables debug logging.
     * @param enable
     */
    @Override
    public void setDebug(boolean enable) {
        Utilities.setDebug(enable);
    }
}
