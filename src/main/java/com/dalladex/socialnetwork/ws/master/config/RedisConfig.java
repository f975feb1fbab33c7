/*
 * Builds one Redis connection, a general template on it and a RediSearch client for chat
 * conversations, all using the host and port from spring.redis properties. Creating the search
 * client bean also makes sure that a full-text index with ChatConversation's schema exists over
 * keys that start with the conversation prefix. Conversation hashes stored under that prefix then
 * become searchable.
 */
package com.dalladex.socialnetwork.ws.master.config;

import com.dalladex.socialnetwork.ws.master.entity.ChatConversation;

import io.redisearch.client.Client;
import io.redisearch.client.IndexDefinition;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class RedisConfig {

    /**
     * The index name and the key prefix it covers; conversation hashes must be stored under this
     * prefix to be indexed.
     */
    public static final String CHAT_CONVERSATION_INDEX = "chat_conversation";
    public static final String CHAT_CONVERSATION_PREFIX = "chat_conversation:";

    @Value("${spring.redis.host}")
    private String host;

    @Value("${spring.redis.port}")
    private Integer port;

    @Bean
    JedisConnectionFactory jedisConnectionFactory() {
        final JedisConnectionFactory jedisFactory = new JedisConnectionFactory();
        jedisFactory.setHostName(host);
        jedisFactory.setPort(port);
        return jedisFactory;
    }

    @Bean
    public RedisTemplate<Object, Object> redisTemplate() {
        final RedisTemplate<Object, Object> template = new RedisTemplate<Object, Object>();
        // Because @Configuration classes are proxied, this call returns the container's single
        // factory bean rather than building a second one.
        template.setConnectionFactory(jedisConnectionFactory());
        return template;
    }

    @Bean
    public Client chatConversationRedisClient() {
        final Client client = new Client(CHAT_CONVERSATION_INDEX, host, port);
        addIndex(client);
        return client;
    }

    private void addIndex(final Client client) {
        final IndexDefinition def = new IndexDefinition()
                .setPrefixes(CHAT_CONVERSATION_PREFIX);

        try {
            // On a server without this index, getInfo fails and the catch branch creates it; any
            // other failure, such as a connection error, also ends in a creation attempt.
            final Map<String, Object> info = client.getInfo();
            // When the name matches, creation is skipped and the existing schema is kept, even if
            // ChatConversation's schema has since changed.
            if (!info.get("index_name").equals(CHAT_CONVERSATION_INDEX)) {
                createIndex(client, def);
            }
        } catch (Exception ex) {
            createIndex(client, def);
        }
    }

    private void createIndex(final Client client, final IndexDefinition def) {
        client.createIndex(ChatConversation.toSchema(), Client.IndexOptions.defaultOptions().setDefinition(def));
    }
}
