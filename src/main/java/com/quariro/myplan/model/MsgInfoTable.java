/*
 * Holds one message as a flat record: the message itself (id, title, content, link, share flag,
 * read count, time, read flag), the sender and receiver ids, the sender's profile (nickname, type,
 * avatar, signature), and a type plus four ids that tie a user message to related entries. Values
 * go in either all at once through the full constructor or one by one through setters on an empty
 * instance. They come back unchanged through getters, and no method checks or converts anything.
 */
package com.quariro.myplan.model;

public class MsgInfoTable {
    /**
     * This is a boxed Long, so it stays null until it is assigned, either through setId or through
     * the full constructor.
     */
    private Long id;
    /**
     * 消息id
     */
    private String messageId;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 外部链接
     */
    private String detailUrl;
    /**
     * 是否可分享
     */
    private boolean canShare;
    /**
     * 阅读人数
     */
    private String readTimes;
    /**
     * 接收时间
     */
    private String createTime;
    /**
     * 已读/未读
     */
    private boolean read;
    /**
     * 发件人
     */
    private String userId;
    /**
     * 收件人
     */
    private String receiverUserId;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 用户类型
     */
    private String userType;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 个性签名
     */
    private String signature;

    /**
     * Kept as plain strings with no validation, like the fields above. The full constructor takes
     * them last, in this same order.
     */
    private String userMessageType;
    private String referId;
    private String linkId;
    private String userMessageId;
    /**
     * This is a single String, whereas SysMsgInfo holds its image links as a List, so several
     * links must be packed into this one value by whoever fills it.
     */
    private String imageUrls;

    /**
     * Assigns every field from a positional argument, and the parameters follow the field
     * declaration order. Most are Strings, so swapping two of them compiles but stores the values
     * in the wrong fields.
     */
    public MsgInfoTable(Long id, String messageId, String title, String content,
            String detailUrl, boolean canShare, String readTimes,
            String createTime, boolean read, String userId, String receiverUserId,
            String nickName, String userType, String avatar, String signature,
            String userMessageType, String referId, String linkId,
            String userMessageId, String imageUrls) {
        this.id = id;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.detailUrl = detailUrl;
        this.canShare = canShare;
        this.readTimes = readTimes;
        this.createTime = createTime;
        this.read = read;
        this.userId = userId;
        this.receiverUserId = receiverUserId;
        this.nickName = nickName;
        this.userType = userType;
        this.avatar = avatar;
        this.signature = signature;
        this.userMessageType = userMessageType;
        this.referId = referId;
        this.linkId = linkId;
        this.userMessageId = userMessageId;
        this.imageUrls = imageUrls;
    }

    /**
     * Leaves the reference fields null and both boolean flags false until the setters fill them.
     */
    public MsgInfoTable() {
    }

    public String getAvatar() {
        return this.avatar;
    }

    /**
     * The boolean flags use a get prefix (getCanShare, getRead) instead of is, so code that looks
     * up accessors by name must use these names.
     */
    public boolean getCanShare() {
        return this.canShare;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getDetailUrl() {
        return this.detailUrl;
    }

    public Long getId() {
        return this.id;
    }

    public String getImageUrls() {
        return this.imageUrls;
    }

    public String getLinkId() {
        return this.linkId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public boolean getRead() {
        return this.read;
    }

    /**
     * Returns the read count as the String it was stored as. A caller that needs a number must
     * parse it and handle a null or non-numeric value.
     */
    public String getReadTimes() {
        return this.readTimes;
    }

    public String getReceiverUserId() {
        return this.receiverUserId;
    }

    public String getReferId() {
        return this.referId;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserMessageId() {
        return this.userMessageId;
    }

    public String getUserMessageType() {
        return this.userMessageType;
    }

    public String getUserType() {
        return this.userType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Accepts null, which puts the record back in its unassigned-id state.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Only changes this object's field; nothing in this class records the read state anywhere
     * else.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserMessageId(String userMessageId) {
        this.userMessageId = userMessageId;
    }

    public void setUserMessageType(String userMessageType) {
        this.userMessageType = userMessageType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
