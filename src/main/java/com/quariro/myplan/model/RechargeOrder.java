package com.quariro.myplan.model;

import a.KotlinMetadata;
import a.c.b.ParamChecks;

/**
 * Pairs a pay id with its order info. Both must be non-null at construction and on every set.
 */
@KotlinMetadata
public final class RechargeOrder {

    public RechargeOrder(String payId, String orderInfo) {
        ParamChecks.checkParameterIsNotNull(payId, "payId");
        ParamChecks.checkParameterIsNotNull(orderInfo, "orderInfo");
        this.payId = payId;
        this.orderInfo = orderInfo;
    }

    private String payId;
    private String orderInfo;

    public final String getPayId() {
        return this.payId;
    }

    public final void setPayId(String payId) {
        ParamChecks.checkParameterIsNotNull(payId, "<set-?>");
        this.payId = payId;
    }

    public final String getOrderInfo() {
        return this.orderInfo;
    }

    public final void setOrderInfo(String orderInfo) {
        ParamChecks.checkParameterIsNotNull(orderInfo, "<set-?>");
        this.orderInfo = orderInfo;
    }
}
