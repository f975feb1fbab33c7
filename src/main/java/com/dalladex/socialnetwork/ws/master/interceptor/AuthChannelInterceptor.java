/*
 * Authenticates a STOMP session when it connects. A CONNECT frame's "token" native header is sent
 * to the auth client, and the user details it returns become a UsernamePasswordAuthenticationToken
 * set as the session's user. Other commands, CONNECT frames with a blank or absent token, and
 * tokens that resolve to no user all pass through unchanged and unauthenticated.
 */
package com.dalladex.socialnetwork.ws.master.interceptor;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.gateway.DalladexAuthClient;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.stereotype.Component;

@Component
public class AuthChannelInterceptor implements ChannelInterceptor {
   private static final Logger LOGGER = LoggerFactory.getLogger(AuthChannelInterceptor.class);
   /**
    * Name of the native STOMP header that carries the access token on CONNECT.
    */
   private static final String ACCESS_TOKEN = "token";

   private final DalladexAuthClient dalladexAuthClient;

   @Autowired
   public AuthChannelInterceptor(DalladexAuthClient dalladexAuthClient) {
      this.dalladexAuthClient = dalladexAuthClient;
   }

   @Override
   public Message<?> preSend(final Message<?> message, final MessageChannel channel) {
      // getAccessor yields null when the message carries no StompHeaderAccessor, hence the null
      // check before reading the command.
      StompHeaderAccessor headerAccessor =
            MessageHeaderAccessor.getAccessor(message, StompHeaderAccessor.class);
      // Authenticate the STOMP session from the access token sent on CONNECT
      if (Objects.nonNull(headerAccessor) && StompCommand.CONNECT.equals(headerAccessor.getCommand())) {
         String accessToken = headerAccessor.getFirstNativeHeader(ACCESS_TOKEN);
         if (StringUtils.isNotBlank(accessToken)) {
            AuthUserDetails userDetails = dalladexAuthClient.getUserInfo(accessToken);
            if (Objects.nonNull(userDetails)) {
               // The username is the principal, the credentials are null, and the authorities come
               // from the auth service's answer.
               UsernamePasswordAuthenticationToken authUser =
                     new UsernamePasswordAuthenticationToken(userDetails.getUsername(), null, userDetails.getAuthorities());
               // The full user details are kept on the token so later handlers can read more than
               // the username.
               authUser.setDetails(userDetails);
               headerAccessor.setUser(authUser);
            }
         }
      }
      // Returning the message instead of null lets every frame continue, so a failed lookup never
      // blocks the connection here.
      return message;
   }
}
