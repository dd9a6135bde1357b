package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed, so changing fields can break reading previously serialized
 * instances.
 */
public class Plan implements Serializable{

    private static final long serialVersionUID = 1655160779487163526L;

    public String content;

    public String planid;

    /** 1积压 2朝花夕拾 3换个心情 5周定目标  6月度目标 7年度目标**/
    public String plantype;

    /** 0否 1是**/
    public String isnotify;

    public String notifytime;

    public String createtime;

    public String updatetime;

    public String completetime;

    /** 1是 0否**/
    public String iscompleted;

    /** 1-是 0-否**/
    public String isdeleted;
}
