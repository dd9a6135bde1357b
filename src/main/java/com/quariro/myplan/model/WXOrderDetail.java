/*
 * Holds the details of one payment order. Every value, including amounts, counts and times, is a
 * public String, so any arithmetic or date handling needs parsing first.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class WXOrderDetail implements Serializable {
    public String buyNum;
    public String payOrderNo;
    public String payStatus;
    public String payType;
    public String price;
    public String tradeAmount;
    public String tradeEndTime;
    public String tradePayNo;
    public String tradeStartTime;
    public String tradeType;
    public String validTime;
    public String vipType;
    public String payStatusDescription;
}
