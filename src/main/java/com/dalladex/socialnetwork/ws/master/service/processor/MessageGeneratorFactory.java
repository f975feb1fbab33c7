/*
 * Resolves the generator for a message type, once per processed message.
 */
package com.dalladex.socialnetwork.ws.master.service.processor;

import com.dalladex.socialnetwork.ws.master.entity.MessageType;

@FunctionalInterface
public interface MessageGeneratorFactory {
    MessageGenerator getGenerator(MessageType type);
}
