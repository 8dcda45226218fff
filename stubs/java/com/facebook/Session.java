/*
 * A session whose state moves from CREATED to OPENING on openForRead, then to OPENED or
 * CLOSED_LOGIN_FAILED in onActivityResult. The login's user is kept in package fields that Request
 * reads.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's session, with no tokens, network or files. Opening for read
 * starts the login screen; its result (RESULT_OK with the user's "id" and "name" extras, or
 * RESULT_CANCELED) opens or closes the session and tells every callback once.
 */
public class Session {

    public interface StatusCallback {
        public void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private final Activity activity;
        private StatusCallback callback = null;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Ignores the list, whereas the SDK's OpenRequest keeps the permissions to ask for.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
    private static final String KEY_STATE = "com.facebook.Session.state";

    private static Session activeSession = null;
    private final LinkedHashSet<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    String userId = null;
    String userName = null;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Always null here, whereas the SDK opens a session from a cached token when it has one.
     */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (allowLoginUI)
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString(KEY_STATE, session.state.name());
            bundle.putString("id", session.userId);
            bundle.putString("name", session.userName);
        }
    }

    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        String saved = bundle.getString(KEY_STATE);
        if (saved == null)
            return null;
        Session session = new Session(context);
        session.state = SessionState.valueOf(saved);
        session.userId = bundle.getString("id");
        session.userName = bundle.getString("name");
        session.addCallback(callback);
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null)
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        state = SessionState.OPENING;
        request.activity.startActivityForResult(new Intent(ACTION_LOGIN), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE)
            return false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            userId = data.getStringExtra("id");
            userName = data.getStringExtra("name");
            changeState(SessionState.OPENED, null);
        } else {
            changeState(SessionState.CLOSED_LOGIN_FAILED,
                    new FacebookOperationCanceledException("User canceled log in."));
        }
        return true;
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new LinkedHashSet<StatusCallback>(callbacks))
            callback.call(this, newState, exception);
    }
}
