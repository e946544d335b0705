/*
 * Uses Integer.compare, so equal priorities give 0, and extreme values cannot overflow as a plain
 * subtraction could.
 */
package com.valretix.core.strategy;

import com.valretix.core.bean.AggregationConfigBean;

import java.util.Comparator;

/**
 * Orders platform configs by priority, lowest first.
 */
public class NewPriorityComparator implements Comparator<AggregationConfigBean.BlockConfig> {

    @Override
    public int compare(AggregationConfigBean.BlockConfig a, AggregationConfigBean.BlockConfig b) {
        return Integer.compare(a.priority, b.priority);
    }
}
