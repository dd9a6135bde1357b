/*
 * Public-field order request with a purchase count, a VIP type and a trade type.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class CreateWXOrderRequest implements Serializable {
    public int buyNum;              // 购买数量
    public String vipType;          // VIP类型
    public String tradeType;
}
