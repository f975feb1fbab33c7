/*
 * Small payload whose field names match the keys ChatTest reads from /queue/notification-user. In
 * that test msgCode carries NEW_CHAT_MESSAGE, CHAT_MESSAGE_SENT or CHAT_MESSAGE_LOCKED, and
 * fullUserName carries the sender's display name.
 */
package com.dalladex.socialnetwork.ws.master.dto;

public class NotificationSocketDTO {
    private SocketMsgCode msgCode;
    private Long userId;
    private String fullUserName;
    private String content;

    public SocketMsgCode getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(SocketMsgCode msgCode) {
        this.msgCode = msgCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getFullUserName() {
        return fullUserName;
    }

    public void setFullUserName(String fullUserName) {
        this.fullUserName = fullUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
