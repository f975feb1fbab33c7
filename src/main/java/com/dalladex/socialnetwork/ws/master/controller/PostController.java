/*
 * Handles creating, editing and deleting posts, serving post images, searching, likes and reports
 * under /post, with each handler forwarding to PostService. Create and update read a multipart
 * form into PostDTO, so file parts and text fields arrive together. The image endpoint writes to
 * the servlet response instead of returning a value. The security configuration opens the search
 * and image GETs to anonymous users.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.master.dto.PostDTO;
import com.dalladex.socialnetwork.ws.master.dto.PostSearchRequest;
import com.dalladex.socialnetwork.ws.master.service.PostService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/post")
public class PostController {
    private final PostService postService;

    @Autowired
    public PostController(PostService postService){
        this.postService = postService;
    }

    /**
     * Only multipart/form-data matches this mapping; a JSON body is answered with 415 Unsupported
     * Media Type because the consumes condition fails.
     */
    @PostMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public PostDTO createPost(@ModelAttribute PostDTO dto){
        return postService.createPost(dto);
    }

    /**
     * Like create, this binds the form fields and files onto PostDTO by name and returns the
     * service's result.
     */
    @PutMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public PostDTO updatePost(@ModelAttribute PostDTO dto){
        return postService.updatePost(dto);
    }

    /**
     * The post id comes from the path as a string, and the boolean result becomes the body.
     */
    @DeleteMapping("/{id}")
    public boolean deletePost(@PathVariable String id){
        return postService.deletePost(id);
    }

    /**
     * Takes no id or parameters, so the service alone decides which post to return.
     */
    @GetMapping("/user-post")
    public PostDTO getUserPost(){
        return postService.getUserPost();
    }

    /**
     * The method returns void and takes the response, so Spring writes no body of its own; the
     * service must set the headers and write the image bytes.
     */
    @GetMapping("/image/{postId}")
    public void getPostImage(@PathVariable String postId, HttpServletResponse response){
        postService.getPostImage(postId, response);
    }

    /**
     * Search criteria and paging fields are bound from query parameters onto PostSearchRequest.
     */
    @GetMapping("/search")
    public SimplePageResponse<PostDTO> searchPosts(@ModelAttribute PostSearchRequest request){
        return postService.searchPosts(request);
    }

    /**
     * The boolean sent back is whatever the service's toggle reports for this call.
     */
    @PostMapping("/like/{postId}")
    public boolean likePost(@PathVariable String postId){
        return postService.likePostToggle(postId);
    }

    /**
     * The post id comes from the path, and the service's boolean is returned as the body.
     */
    @PostMapping("/report/{postId}")
    public boolean reportPost(@PathVariable String postId){
        return postService.reportPost(postId);
    }
}
