package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * The server-signed WeChat pay parameters of a new order, copied into the pay request as they are.
 */
public class Credential implements Serializable {
    /**
     * Kept exactly as the server sent them. sign covers the other fields, so none of them is
     * edited.
     */
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
