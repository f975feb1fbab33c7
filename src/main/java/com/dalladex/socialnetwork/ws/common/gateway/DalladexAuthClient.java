package com.dalladex.socialnetwork.ws.common.gateway;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Host and URI come from restclient.dalladex-auth-ws properties. An unknown token is answered with
 * 404, which is decoded to null.
 */
@FeignClient(value = "dalladex-auth-client",
      url = "${restclient.dalladex-auth-ws.host}",
      decode404 = true)
public interface DalladexAuthClient {
   @GetMapping("${restclient.dalladex-auth-ws.api.user-info-uri}")
   AuthUserDetails getUserInfo(@RequestParam("access_token") String accessToken);
}
