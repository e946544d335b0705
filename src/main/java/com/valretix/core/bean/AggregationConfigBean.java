/*
 * Plain data holders for the aggregation config: RealConfig gathers the global settings, each
 * third-party platform's name and credentials, our block ids with their show limits, and for each
 * block its platform configs split into a priority list and a general list.
 */
package com.valretix.core.bean;

import java.util.List;

/**
 * The aggregation config, handed in by the SDK's caller.
 */
public class AggregationConfigBean {

    public static class RealConfig {
        public GlobalConfig globalConfig;
        public List<ThirdPartyAppInfo> thirdPartyAppInfo;
        public List<AppBlockInfo> appBlockIdList;
        public List<AppBlockConfig> thirdBlockList;
    }

    public static class GlobalConfig {
        // 0: Wi-Fi only
        public int supportNetworkType;
        public int templateShowTime;
        public String templateUrl;
    }

    public static class ThirdPartyAppInfo {
        public String thirdPartyName;
        public String thirdPartyAppkey;
        public String thirdPartyAppsecret;
    }

    public static class AppBlockInfo {
        public String ourBlockId;
        /**
         * The limit is held as text, not as a number.
         */
        public String showLimit;
    }

    public static class AppBlockConfig {
        public String blockId;
        public List<BlockConfig> prioritConfig;
        public List<BlockConfig> generalConfigs;
    }

    public static class BlockConfig {
        public String thirdPartyName;
        public String thirdPartyBlockId;
        public int showNumber;
        public double rate;
        /**
         * Sort key read by NewPriorityComparator.
         */
        public int priority;
    }
}
