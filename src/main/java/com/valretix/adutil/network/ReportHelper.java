/*
 * Callers fill a Builder with a block id and an event type and pass it to the shared instance,
 * which writes it as one info line under its own tag through LogUtil; native reports also append a
 * status code.
 */
package com.valretix.adutil.network;

import com.valretix.common.utils.LogUtil;

/**
 * Event reports of the SDK. The project has no report server, so a report is one log line.
 */
public class ReportHelper {

    private static final String TAG = "ValretixAds_Report";
    private static final ReportHelper INSTANCE = new ReportHelper();

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public void reportSplash(Builder builder) {
        LogUtil.i(TAG, "splash " + builder);
    }

    public void reportNative(Builder builder, int statusCode) {
        LogUtil.i(TAG, "native " + builder + ", status=" + statusCode);
    }

    public static class Builder {
        private String blockId;
        private String eventType;

        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        @Override
        public String toString() {
            // Fields never set print as null, so a Builder with only an event type gives
            // "event=click, blockId=null".
            return "event=" + eventType + ", blockId=" + blockId;
        }
    }
}
