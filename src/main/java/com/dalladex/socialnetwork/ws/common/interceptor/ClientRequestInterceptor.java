package com.dalladex.socialnetwork.ws.common.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Objects;

import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Feign configuration: passes the current request's Authorization header on to the called service.
 * Outside a request (socket or async work) nothing is added.
 */
public class ClientRequestInterceptor implements RequestInterceptor {
   @Override
   public void apply(RequestTemplate template) {
      if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
         String authorization = attributes.getRequest().getHeader(HttpHeaders.AUTHORIZATION);
         if (Objects.nonNull(authorization)) {
            template.header(HttpHeaders.AUTHORIZATION, authorization);
         }
      }
   }
}
