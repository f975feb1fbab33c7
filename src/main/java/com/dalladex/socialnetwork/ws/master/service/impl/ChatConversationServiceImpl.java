/*
 * Manages chat conversation records through ChatConversationRepository and scopes lookups and
 * searches to the user id from SecurityUtil. Conversation IDs are stored in the escaped form
 * produced by StringUtil.escapeUUID and turned back with unescapeUUID when mapped to DTOs, while
 * createConversations returns the plain UUID string. The other participant's full name is saved
 * twice, as given and normalized, and search input is normalized the same way before it reaches
 * the repository. updateOtherFullName keeps both name fields in step, and search results also get
 * an online flag from UserSessionService.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageRequest;
import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.common.entity.UserSession;
import com.dalladex.socialnetwork.ws.common.exception.NotFoundException;
import com.dalladex.socialnetwork.ws.common.service.UserSessionService;
import com.dalladex.socialnetwork.ws.common.util.SecurityUtil;
import com.dalladex.socialnetwork.ws.master.dto.ChatConversationDTO;
import com.dalladex.socialnetwork.ws.master.entity.ChatConversation;
import com.dalladex.socialnetwork.ws.master.repository.ChatConversationRepository;
import com.dalladex.socialnetwork.ws.master.service.ChatConversationService;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChatConversationServiceImpl implements ChatConversationService {

    private final ChatConversationRepository chatConversationRepository;
    private final UserSessionService userSessionService;

    @Autowired
    public ChatConversationServiceImpl(ChatConversationRepository chatConversationRepository,
                                       UserSessionService userSessionService) {
        this.chatConversationRepository = chatConversationRepository;
        this.userSessionService = userSessionService;
    }

    @Override
    public ChatConversationDTO getConversation(String conversationId) {
        // The lookup is keyed by both the conversation ID and the signed-in user's id; a miss
        // yields null rather than an exception, unlike blockConversationToggle.
        ChatConversation chatConversation =
                chatConversationRepository.findConversation(conversationId, SecurityUtil.getUserId());
        return Objects.isNull(chatConversation) ? null : convertToDTO(chatConversation);
    }

    @Override
    public SimplePageResponse<ChatConversationDTO> searchConversations(String userNameSearch,
                                                                       SimplePageRequest request) {
        // The search term goes through the same StringUtil.normalize that createConversations and
        // updateOtherFullName apply to stored names, so both sides are compared in one form.
        SimplePageResponse<ChatConversation> page = chatConversationRepository.search(SecurityUtil.getUserId(),
                StringUtil.normalize(userNameSearch), request);

        // Each entity is mapped to a DTO, which unescapes its ID, and then gets the other user's
        // online flag; the page's hasNext value is carried over unchanged.
        List<ChatConversationDTO> data = page.getResults()
                .stream()
                .map(this::convertToDTO)
                .map(this::populateAdditionalFields)
                .collect(Collectors.toList());
        return new SimplePageResponse<>(data, page.isHasNext());
    }

    /**
     * Sets the online flag from the other user's session; with no session the DTO's default is
     * left as it is. It returns the same instance so it can serve as a stream map step.
     */
    private ChatConversationDTO populateAdditionalFields(ChatConversationDTO conversation) {
        UserSession userSession = userSessionService.getUserSession(conversation.getOtherUserId());
        if (Objects.nonNull(userSession)) {
            conversation.setOnline(userSession.isOnline());
        }
        return conversation;
    }


    @Override
    public String createConversations(ChatConversationDTO dto) {
        // The caller gets the plain UUID string while the stored conversationId is its escaped
        // form; convertToDTO reverses the escaping so DTOs carry the plain form again.
        String conId = UUID.randomUUID().toString();

        ChatConversation chatConversation = new ChatConversation();
        chatConversation.setConversationId(StringUtil.escapeUUID(conId));
        chatConversation.setUserId(dto.getUserId());
        chatConversation.setOtherUserId(dto.getOtherUserId());
        chatConversation.setOtherUserFullName(dto.getOtherUserFullName());
        chatConversation.setOtherUserFullNameNormalized(StringUtil.normalize(dto.getOtherUserFullName()));
        // New conversations start active, with lastChatDate set to the creation time.
        chatConversation.setActive(true);
        chatConversation.setLastChatDate(new Date());

        chatConversationRepository.saveConversation(chatConversation);
        return conId;
    }

    @Override
    public boolean blockConversationToggle(Long targetUserId) {
        // This overload of findConversation takes two user ids, the signed-in user first and the
        // target second, instead of a conversation ID; no match throws NotFoundException with a
        // message key.
        ChatConversation conversation =
                chatConversationRepository.findConversation(SecurityUtil.getUserId(), targetUserId);
        if (Objects.isNull(conversation)) {
            throw new NotFoundException("validation.chat-conversation.not-found");
        }
        // Flips the stored flag, saves it and returns the new state, e.g. true after blocking a
        // conversation that was unblocked.
        conversation.setBlocked(!conversation.isBlocked());
        chatConversationRepository.saveConversation(conversation);
        return conversation.isBlocked();
    }

    @Override
    public void updateOtherFullName(Long otherUserId, String newFullUserName) {
        // Every conversation whose other participant is the given user gets the new name and its
        // normalized copy, and each is saved one at a time, so a failure partway leaves the
        // earlier ones already updated.
        chatConversationRepository.findByOtherUserId(otherUserId)
                .forEach(chatConversation -> {
                    chatConversation.setOtherUserFullName(newFullUserName);
                    chatConversation.setOtherUserFullNameNormalized(StringUtil.normalize(newFullUserName));
                    chatConversationRepository.saveConversation(chatConversation);
                });
    }

    /**
     * Copies the matching properties with BeanUtils, then replaces the copied escaped conversation
     * ID with its unescaped form.
     */
    private ChatConversationDTO convertToDTO(ChatConversation chatConversation) {
        ChatConversationDTO chatConversationDTO = new ChatConversationDTO();
        BeanUtils.copyProperties(chatConversation, chatConversationDTO);
        chatConversationDTO.setConversationId(StringUtil.unescapeUUID(chatConversationDTO.getConversationId()));
        return chatConversationDTO;
    }

}
