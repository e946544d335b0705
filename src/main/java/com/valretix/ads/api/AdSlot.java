package com.valretix.ads.api;

/**
 * What the app asks for: our block id and the number of ads.
 */
public class AdSlot {
    private final String blockId;
    private final int adCount;

    /**
     * Neither value is checked. A null id or a zero or negative count is kept as given.
     */
    public AdSlot(String blockId, int adCount) {
        this.blockId = blockId;
        this.adCount = adCount;
    }

    public String getBlockId() {
        return blockId;
    }

    public int getAdCount() {
        return adCount;
    }
}
