/*
 * Holds one message type: id, title, content, type and a flag string, plus a read state. The
 * five-argument constructor fills every field except read, so a row built from table data counts
 * as unread until setRead(true) is called on it.
 */
package com.quariro.myplan.model;

/**
 * One message type row of msg_type_info. The read flag is not a column: the message centre sets
 * it after loading.
 */
public class MsgTypeTable {

    private Long id;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 消息类型
     */
    private String messageType;
    private String flag;
    /**
     * 已读/未读
     */
    private boolean read;

    /**
     * Leaves every reference field null and read false; callers fill the object through the
     * setters.
     */
    public MsgTypeTable() {
    }

    /**
     * read is not a parameter and keeps its default of false.
     */
    public MsgTypeTable(Long id, String title, String content, String messageType, String flag) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.messageType = messageType;
        this.flag = flag;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Returns false for any instance on which setRead(true) has not been called.
     */
    public boolean isRead() {
        return this.read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
