/*
 * Stand-in for the norneVio ad framework's ADSourceParam (no registry serves the framework): the
 * ad source's settings that the framework hands an agent, here its app id.
 */
package com.norneVio;

public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
