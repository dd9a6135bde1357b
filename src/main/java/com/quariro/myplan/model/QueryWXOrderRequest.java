/*
 * Carries the trade pay number for an order query; it is null until set.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class QueryWXOrderRequest implements Serializable {

    public String tradePayNo;


}
