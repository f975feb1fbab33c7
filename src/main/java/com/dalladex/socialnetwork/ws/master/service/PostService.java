/*
 * Declares the post operations: fetching, creating, updating and deleting posts, searching them
 * page by page, toggling a like, reporting a post, and writing a post image straight into an HTTP
 * servlet response.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.common.dto.SimplePageResponse;
import com.dalladex.socialnetwork.ws.master.dto.PostDTO;
import com.dalladex.socialnetwork.ws.master.dto.PostSearchRequest;

import javax.servlet.http.HttpServletResponse;

public interface PostService {

    PostDTO getUserPost();

    PostDTO createPost(PostDTO postDTO);

    PostDTO updatePost(PostDTO postDTO);

    boolean deletePost(String postId);

    SimplePageResponse<PostDTO> searchPosts(PostSearchRequest postSearchRequest);

    boolean likePostToggle(String postId);

    boolean reportPost(String postId);

    void getPostImage(String fileName, HttpServletResponse response);

}
