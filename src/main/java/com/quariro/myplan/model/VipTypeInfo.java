/*
 * Describes one VIP type by its id, price, title, detail, expiry, validity and the list of
 * benefits it grants. All of these are public and start null.
 */
package com.quariro.myplan.model;

import java.io.Serializable;
import java.util.List;

public class VipTypeInfo implements Serializable {
    /**
     * "vipTypeId": "V0000010",
     * "price": 10,
     * "title": "尊贵",
     * "detail": "成为尊贵会员",
     * "vipExpireTime": 365,
     * "validTime": "-1"
     */
    public String vipTypeId;
    public String price;
    public String title;
    public String detail;
    public String vipExpireTime;
    public String validTime;
    public List<VipAuth> vipAuths;
}
