package com.valretix.core.config;

public class ConfigContainer {

    /**
     * A third-party platform's app key and block id.
     */
    public static class SupplierBlock {
        /**
         * Both fields are final, so a supplier block does not change once made.
         */
        public final String appKey;
        public final String blockId;

        public SupplierBlock(String appKey, String blockId) {
            this.appKey = appKey;
            this.blockId = blockId;
        }
    }
}
