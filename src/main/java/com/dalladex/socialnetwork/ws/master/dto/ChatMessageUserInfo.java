/*
 * A page of chat messages, reusing the shared Cassandra page response, that also carries the
 * conversation record of the other chat user.
 */
package com.dalladex.socialnetwork.ws.master.dto;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;

public class ChatMessageUserInfo extends CassandraPageResponse<ChatMessageDTO> {
    private ChatConversationDTO chatUserInfo;

    public ChatConversationDTO getChatUserInfo() {
        return chatUserInfo;
    }

    public void setChatUserInfo(ChatConversationDTO chatUserInfo) {
        this.chatUserInfo = chatUserInfo;
    }
}
