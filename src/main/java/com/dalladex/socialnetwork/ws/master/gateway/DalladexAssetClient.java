package com.dalladex.socialnetwork.ws.master.gateway;

import com.dalladex.socialnetwork.ws.common.interceptor.ClientRequestInterceptor;
import com.dalladex.socialnetwork.ws.master.dto.ImageUploadRequestDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

/**
 * Host and URIs come from restclient.dalladex-asset-ws properties. The host and upload URIs default
 * to empty when unset, but the two cache-clearing URIs have no default, so startup fails if they
 * are missing.
 */
@FeignClient(value = "dalladex-asset-client",
      url = "${restclient.dalladex-asset-ws.host:}",
      configuration = ClientRequestInterceptor.class)
public interface DalladexAssetClient {
   @PostMapping("${restclient.dalladex-asset-ws.api.upload-chat-image-uri:}")
   String uploadChatImage(@RequestBody ImageUploadRequestDTO requestDTO);

   /**
    * Sent as multipart form data, so the file travels as a request part rather than a JSON body.
    */
   @PostMapping(path = "${restclient.dalladex-asset-ws.api.upload-avatar-image-uri:}",
         consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
   String uploadAvatarImage(@RequestPart MultipartFile file);

   /**
    * The URI must contain a {userId} placeholder for the path variable to bind.
    */
   @DeleteMapping("${restclient.dalladex-asset-ws.api.clear-user-avatar-cache-uri}")
   boolean clearUserAvatarCache(@PathVariable Long userId);

   /**
    * The URI must contain an {imageId} placeholder.
    */
   @DeleteMapping("${restclient.dalladex-asset-ws.api.clear-post-image-cache-uri}")
   boolean clearPostImageCache(@PathVariable String imageId);
}
