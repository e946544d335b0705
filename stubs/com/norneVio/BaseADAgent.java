/*
 * Stand-in for the norneVio ad framework's BaseADAgent (no registry serves the framework): the
 * calls the framework makes on an ad agent.
 */
package com.norneVio;

import android.app.Activity;
import android.util.Log;

public abstract class BaseADAgent {

    public boolean init(Activity activity) {
        return true;
    }

    public void onInitFinish() {
        Log.i("BaseADAgent", getAgentName() + " init finished");
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam adSourceParam);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    public void loadMsg(ADParam adParam) {
    }

    public void openMsg(ADParam adParam) {
    }

    public void closeMsg(ADParam adParam) {
    }
}
