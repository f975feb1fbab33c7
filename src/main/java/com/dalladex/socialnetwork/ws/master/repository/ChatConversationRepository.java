/*
 * Keeps chat conversations as RediSearch documents, one per owner and partner pair, under keys
 * built from the two user ids. Reads go either straight to a document key or through RediSearch
 * queries on numeric user ids, the conversation id and normalized partner names. Each document is
 * turned into an entity with ChatConversation.toEntity. Saving reads the key first so that it
 * updates an existing document and adds a missing one.
 */
package com.dalladex.socialnetwork.ws.master.repository;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageRequest;
import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.master.entity.ChatConversation;
import com.dalladex.socialnetwork.ws.master.util.StringUtil;

import io.redisearch.Document;
import io.redisearch.Query;
import io.redisearch.client.Client;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class ChatConversationRepository {
   /**
    * The owner's id comes first and the partner's second, so owner 5 chatting with 9 is stored
    * under "chat_conversation:5:9".
    */
   private static final String CHAT_CONVERSATION_KEY_FORMAT = "chat_conversation:%d:%d";

   private final Client redisClient;

   @Autowired
   public ChatConversationRepository(Client redisClient) {
      this.redisClient = redisClient;
   }

   /**
    * Reads the owner's own view of the conversation by its exact key.
    */
   public ChatConversation findConversation(long userId, long otherUserId) {
      Document doc = redisClient.getDocument(getKey(userId, otherUserId));
      return ChatConversation.toEntity(doc);
   }

   /**
    * FT.MGET answers nil for a key that does not exist, so only the documents found are returned.
    */
   public List<ChatConversation> findConversations(long userId, long otherUserId) {
      List<Document> docs = redisClient.getDocuments(getKeys(userId, otherUserId));
      return docs.stream()
            .map(ChatConversation::toEntity)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
   }

   public List<ChatConversation> findByOtherUserId(long otherUserId) {
      // Numeric fields are matched with an inclusive range whose bounds are equal, so otherUserId
      // 9 gives a filter of [9,9], an exact match.
      String queryStr = String.format("@%s:[%d,%d]",
            ChatConversation.FIELD_OTHER_USER_ID, otherUserId, otherUserId);
      return search(new Query(queryStr));
   }

   public ChatConversation findConversation(String conversationId, long userId) {
      // The escaped conversation id and the exact user id range are joined by a space, which
      // RediSearch treats as AND. The first hit is returned, or null when nothing matches.
      String queryStr = String.format("@%s:%s", ChatConversation.FIELD_CONVERSATION_ID,
            StringUtil.escapeUUID(conversationId)) +
            String.format(" @%s:[%d,%d]", ChatConversation.FIELD_USER_ID, userId, userId);
      List<ChatConversation> results = search(new Query(queryStr));
      return CollectionUtils.isEmpty(results) ? null : results.get(0);
   }

   public void saveConversation(ChatConversation chatConversation) {
      String docId = getKey(chatConversation.getUserId(), chatConversation.getOtherUserId());
      // The existence check picks update or add, so saving the same pair twice replaces its fields
      // instead of adding a second document. 1.0 is the score passed with the update.
      if (Objects.nonNull(redisClient.getDocument(docId))) {
         redisClient.updateDocument(docId, 1.0, chatConversation.toFields());
      } else {
         redisClient.addDocument(docId, chatConversation.toFields());
      }
   }

   public SimplePageResponse<ChatConversation> search(long userId, String userNameSearch, SimplePageRequest pageRequest) {
      SimplePageResponse<ChatConversation> response = new SimplePageResponse<>();
      Query query = buildSearchQuery(userId, userNameSearch, pageRequest);
      // The page is built from the matched entities and the requested page size.
      return response.buildResponse(search(query), pageRequest.getPageSize());
   }

   private Query buildSearchQuery(Long userId, String userNameSearch,
                                  SimplePageRequest pageRequest) {
      StringBuilder queryStr = new StringBuilder();
      // The owner filter is always present; the name filter is appended only for a non-blank
      // search, so a blank search lists all of the owner's conversations.
      queryStr.append(String.format("@%s:[%d,%d]", ChatConversation.FIELD_USER_ID, userId, userId));
      if (StringUtils.isNotBlank(userNameSearch)) {
         queryStr.append(String.format(" @%s:%s",
               ChatConversation.FIELD_OTHER_USER_FULL_NAME_NORMALIZED,
               getSearchPrefix(userNameSearch)));
      }
      // Sorting on the last chat date with ascending set to false puts the most recent
      // conversations first.
      return new Query(queryStr.toString())
            .limit(pageRequest.getStartIndex(), pageRequest.getEndIndex())
            .setSortBy(ChatConversation.FIELD_LAST_CHAT_DATE, false);
   }

   // Turns each word into a prefix match term
   private String getSearchPrefix(String searchName) {
      // Splits on runs of spaces, so "ann  lee" becomes "ann* lee*", and both words must match as
      // prefixes.
      return Arrays.stream(searchName.split(" +")).
            map(name -> name + "*").collect(Collectors.joining(" "));
   }

   private List<ChatConversation> search(Query query) {
      // Unlike findConversations, this keeps whatever toEntity returns without filtering out
      // nulls.
      return redisClient.search(query).docs.stream()
            .map(ChatConversation::toEntity)
            .collect(Collectors.toList());
   }

   private String getKey(long userId, long otherUserId) {
      return String.format(CHAT_CONVERSATION_KEY_FORMAT, userId, otherUserId);
   }

   // Keys of the conversation as seen from both participants
   private String[] getKeys(long userId, long otherUserId) {
      // The owner's own key comes first, then the key seen from the partner's side.
      return new String[] { getKey(userId, otherUserId), getKey(otherUserId, userId) };
   }
}
