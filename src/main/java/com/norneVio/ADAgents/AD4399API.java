package com.norneVio.ADAgents;

import android.content.Context;
import android.util.Log;

import com.mob4399.adunion.AdUnionSDK;

/**
 * Initialises the ad-union SDK for the agents and the splash activity. Each caller sets its
 * listener just before init; the result goes to every listener that is set, once, and the
 * listener is then dropped. Once the SDK is up, init answers at once.
 */
public class AD4399API {
    private static final String TAG = "AD4399API";
    /**
     * Created lazily without locking, so getInstance is meant for a single thread.
     */
    private static AD4399API instance;

    public interface InitListener {
        void onSucceed();

        void onFailed(String message);
    }

    public interface OnAgentInitListener extends InitListener {
    }

    public interface OnNativeAgentInitListener extends InitListener {
    }

    public interface OnSplashInitListener extends InitListener {
    }

    // agent, native agent, splash
    private final InitListener[] listeners = new InitListener[3];
    private boolean initialised;

    public static AD4399API getInstance() {
        if (instance == null) {
            instance = new AD4399API();
        }
        return instance;
    }

    public void setOnAgentInitListener(OnAgentInitListener listener) {
        listeners[0] = listener;
    }

    public void setOnNativeAgentInitListener(OnNativeAgentInitListener listener) {
        listeners[1] = listener;
    }

    public void setOnSplashInitListener(OnSplashInitListener listener) {
        listeners[2] = listener;
    }

    public void init(Context context, String appId) {
        if (initialised) {
            // Already up: set listeners get success at once, with no SDK call.
            tell(null);
            return;
        }
        AdUnionSDK.init(context, appId, new AdUnionSDK.OnInitListener() {
            @Override
            public void onSucceed() {
                // The flag is set before telling, so a listener that calls init again takes the
                // immediate path.
                initialised = true;
                tell(null);
            }

            @Override
            public void onFailed(String message) {
                // Failure leaves initialised false, so a later init tries the SDK again.
                tell(message);
            }
        });
    }

    /** Tells each set listener of success (failure == null) or failure, and drops it. */
    private void tell(String failure) {
        Log.i(TAG, failure == null ? "init succeeded" : "init failed: " + failure);
        for (int i = 0; i < listeners.length; i++) {
            InitListener listener = listeners[i];
            // Cleared before the call, so a listener that sets itself again in its callback stays
            // for the next result.
            listeners[i] = null;
            if (listener == null) {
                continue;
            }
            if (failure == null) {
                listener.onSucceed();
            } else {
                listener.onFailed(failure);
            }
        }
    }
}
