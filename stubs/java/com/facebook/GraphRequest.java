// Stand-in for com.facebook.GraphRequest (Facebook SDK): newGraphPathRequest, newMeRequest,
// setParameters and executeAsync. Nothing goes to the network: executeAsync records the request
// and answers it, on the main thread, with the next response a test queued; with none queued, no
// answer comes.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class GraphRequest {
    public static final Queue<JSONObject> queuedResponses = new ArrayDeque<>();
    public static final List<GraphRequest> executed = new ArrayList<>();
    public final AccessToken accessToken;
    public final String graphPath;
    public Bundle parameters = new Bundle();
    private final Callback callback;
    private final GraphJSONObjectCallback meCallback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback,
            GraphJSONObjectCallback meCallback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
        this.meCallback = meCallback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath,
            Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback, null);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        executed.add(this);
        final JSONObject json = queuedResponses.poll();
        if (json == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = new GraphResponse(json);
            if (meCallback != null) meCallback.onCompleted(json, response);
            else if (callback != null) callback.onCompleted(response);
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
