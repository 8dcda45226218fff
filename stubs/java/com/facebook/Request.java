package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's graph request, with no network: the "me" request answers with
 * the user the session was opened with, or with an error when the session is not open.
 */
public class Request {

    public interface GraphUserCallback {
        public void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!session.isOpened()) {
                    callback.onCompleted(null, new Response(new FacebookRequestError("Session is not open")));
                    return;
                }
                final String id = session.userId;
                final String name = session.userName;
                callback.onCompleted(new GraphUser() {
                    @Override
                    public String getId() {
                        return id;
                    }

                    @Override
                    public String getName() {
                        return name;
                    }
                }, new Response(null));
            }
        });
    }
}
