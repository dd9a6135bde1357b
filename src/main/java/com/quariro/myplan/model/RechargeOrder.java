/*
 * Holds a pay id and an order info string for a recharge. The constructor and both setters refuse
 * null through Intrinsics.checkParameterIsNotNull, while empty strings pass.
 */
package com.quariro.myplan.model;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class RechargeOrder {

    public RechargeOrder(String payId, String orderInfo) {
        Intrinsics.checkParameterIsNotNull(payId, "payId");
        Intrinsics.checkParameterIsNotNull(orderInfo, "orderInfo");
        this.payId = payId;
        this.orderInfo = orderInfo;
    }

    private String payId;
    private String orderInfo;

    public final String getPayId() {
        return this.payId;
    }

    public final void setPayId(String payId) {
        Intrinsics.checkParameterIsNotNull(payId, "<set-?>");
        this.payId = payId;
    }

    public final String getOrderInfo() {
        return this.orderInfo;
    }

    /**
     * When this check fails, it reports the placeholder name "<set-?>" rather than orderInfo.
     */
    public final void setOrderInfo(String orderInfo) {
        Intrinsics.checkParameterIsNotNull(orderInfo, "<set-?>");
        this.orderInfo = orderInfo;
    }
}
