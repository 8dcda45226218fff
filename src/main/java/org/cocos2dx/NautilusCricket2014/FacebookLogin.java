/*
 * Runs a Facebook login inside its own Activity and reports the outcome through a static handler.
 * onCreate takes a cached session, one restored from saved state or a new one, makes it active and
 * calls loginFacebook. loginFacebook either opens that session for read with basic_info or opens a
 * new active session that may show login UI. Once the session is open, a "me" request fills the
 * static currentUser with ID and name, the handler hears success or failure, and the Activity
 * finishes. Activity results and start/stop events are passed to the active session so its
 * callback keeps firing.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

public class FacebookLogin extends Activity {

    private static String TAG = "FacebookLogin";


    /**
     * Compared case-insensitively with the whole message of a cancel exception, including the
     * trailing space.
     */
    private final String keyhashErrorString = "remote_app_id does not match stored id ";

    /**
     * Holds the first instance created; later instances leave it unchanged.
     */
    public static FacebookLogin facebookLogin = null;

    /**
     * Shared across logins; each successful profile request overwrites its ID and name.
     */
    private static FBUser currentUser = null;

    /**
     * Must be set through setFacebookLoginHandler before login finishes. The profile callback
     * calls it directly, while the closed-with-error path reports and finishes only when it is
     * set.
     */
    private static FacebookLoginHandler loginHandler = null;

    private static interface LoginSuccessHandler {
        public void onLoginSuccess();
    }

    private Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (exception != null) {
                Log.d(TAG, "SessionState changed exception: " + exception + " hash code: "
                        + exception.hashCode());
            }
            // An opened session leads straight to the profile request. A close without an
            // exception reports nothing and leaves the Activity running.
            if (state.isOpened()) {
                // The handler is built and invoked at once, so this simply calls
                // getCurrentUserDetails.
                new LoginSuccessHandler() {
                    @Override
                    public void onLoginSuccess() {
                        getCurrentUserDetails();
                    }
                }.onLoginSuccess();
            } else if (state.isClosed() && exception != null) {
                String title = shouldShowFacebookError(exception);
                if (loginHandler != null) {
                    loginHandler.loginFailed(title);
                    finish();
                }
            }
        }
    };

    private void getCurrentUserDetails() {
        Session currentSession = Session.getActiveSession();
        // With no active session, no request is sent and the handler is never called.
        if (currentSession != null) {
            Log.d(TAG, "getCurrentUserDetails");
            final Request myRequest = Request.newMeRequest(currentSession,
                    new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            FacebookRequestError error = response.getError();
                            if (error == null) {
                                if (currentUser == null) {
                                    currentUser = new FBUser();
                                }
                                currentUser.setUserID(user.getId());
                                currentUser.setName(user.getName());
                                loginHandler.loginSuccessful();
                                finish();
                            } else {
                                loginHandler.loginFailed(error.getErrorMessage());
                                finish();
                            }
                        }
                    });
            // The result arrives in the callback above, and either outcome finishes the Activity.
            myRequest.executeAsync();
        }
    }

    public static FBUser getCurrentUser() {
        return currentUser;
    }

    public static void setFacebookLoginHandler(FacebookLoginHandler handler) {
        FacebookLogin.loginHandler = handler;
    }

    /**
     * Does the same forwarding as onActivityResult, without the superclass call, for callers that
     * receive the result themselves. An active session must exist.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    public void loginFacebook() {
        Session currentSession = Session.getActiveSession();
        // A session that exists but is neither open nor closed, such as a new one from onCreate,
        // is opened in place. Otherwise a fresh active session is opened with login UI allowed.
        if (currentSession != null && !currentSession.isOpened()
                && !currentSession.isClosed()) {
            currentSession.openForRead(new Session.OpenRequest(FacebookLogin.this)
                    .setCallback(sessionStatusCallback)
                    .setPermissions(Arrays.asList("basic_info")));
        } else {
            Session.openActiveSession(FacebookLogin.this, true, sessionStatusCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the session finish a login that went through another Activity, which in turn fires
        // sessionStatusCallback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives a session only when a cached token exists, and shows no UI.
        Session session = Session.openActiveSessionFromCache(this);
        if (facebookLogin == null) {
            facebookLogin = this;
        }

        if (session != null) {
            Session.setActiveSession(session);
        }

        // No cached session: restore one from the saved state or create a new one
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, sessionStatusCallback,
                        savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(sessionStatusCallback));
            }
        }

        loginFacebook();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the session across recreation so that onCreate can restore it from
        // savedInstanceState.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Session.getActiveSession() != null) {
            // Paired with onStop, so the callback is attached only while the Activity is started.
            Session.getActiveSession().addCallback(sessionStatusCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().removeCallback(sessionStatusCallback);
        }
    }


    public String shouldShowFacebookError(Exception exception) {
        String title = "There was an unknown error while logging into Facebook. Please try again";
        // The class must match exactly, so a subclass of the cancel exception gets the
        // unknown-error title. For example, a cancel whose message equals keyhashErrorString
        // yields "Hash Key Not Matched", and any other cancel yields the cancelled title.
        if (exception != null && exception.getClass() == FacebookOperationCanceledException.class) {
            title = "User cancelled Facebook login";
            String message = exception.getMessage();
            if (message != null && message.equalsIgnoreCase(keyhashErrorString)) {
                title = "Hash Key Not Matched";
            }
        }
        return title;
    }
}
