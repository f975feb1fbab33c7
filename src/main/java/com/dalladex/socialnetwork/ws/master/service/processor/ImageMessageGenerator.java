/*
 * Builds image chat messages on top of text generation. The incoming content holds the image data,
 * which is uploaded through the asset client under a fresh random key. The stored message then
 * keeps only that key as its content.
 */
package com.dalladex.socialnetwork.ws.master.service.processor;

import com.dalladex.socialnetwork.ws.master.dto.ChatMessageDTO;
import com.dalladex.socialnetwork.ws.master.dto.ImageUploadRequestDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatMessage;
import com.dalladex.socialnetwork.ws.master.gateway.DalladexAssetClient;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "IMAGE")
public class ImageMessageGenerator extends TextMessageGenerator {

    private final DalladexAssetClient dalladexAssetClient;

    @Autowired
    public ImageMessageGenerator(DalladexAssetClient dalladexAssetClient) {
        this.dalladexAssetClient = dalladexAssetClient;
    }

    @Override
    public ChatMessage generate(ChatMessageDTO rawMsg, String conversationId) {
        // The base entity still holds the raw image data as content at this point, and that data
        // is read from it for the upload.
        ChatMessage message = super.generate(rawMsg, conversationId);
        String imageKey = UUID.randomUUID().toString();
        ImageUploadRequestDTO request = new ImageUploadRequestDTO();
        request.setConversationId(conversationId);
        request.setImageData(message.getContent());
        request.setSenderId(rawMsg.getFromUserId());
        request.setReceiverId(rawMsg.getToUserId());
        request.setImageKey(imageKey);
        // The upload runs before the caller saves the message. If it throws, no message row is
        // written.
        dalladexAssetClient.uploadChatImage(request);
        message.setContent(imageKey);
        return message;
    }
}
