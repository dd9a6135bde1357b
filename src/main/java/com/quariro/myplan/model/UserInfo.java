/*
 * Serializable user profile in which every field is public and mutable. Reference fields start
 * null except nickName, which starts as an empty string and can be used without a null check
 * before it is set.
 */
package com.quariro.myplan.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    public String avatar;
    public String nickName = "";
    public String email;
    public String gender;
    public String lifespan;
    public String phone;
    public boolean qqBound;
    public String registerTime;
    public String userId;
    public String userName;
    public boolean wxBound;
    //个性签名
    public String signature;
    //邮箱认证
    public boolean emailVerified;
    public boolean phoneVerified;
    //是否禁止发帖
    public boolean denyPost;
    /**
     * 等级
     */
    public String level;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 普通用户-R， 手机登录-M
     */
    public String userType;


    /**
     * u-未登录用户，a-普通用户，vip-vip用户，Proprietor-手机登录，vip-vip用户
     */
    public List<String> userTypes;
}
