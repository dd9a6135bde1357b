/*
 * Public-field order result carrying a third-party pay order number, a trade pay number and type,
 * a credential object, a merchant id and a sign string.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class CreateWXOrderResult implements Serializable {
    public String payOrderNo;            // 三方统一支付单号
    public String payType;
    public String tradePayNo;           // 三方统一交易凭证
    public String tradeType;
    public Credential credential;
    public String merchantId;
    public String sign;
}
