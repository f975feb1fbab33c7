/*
 * Declares the user operations: fetching by ID, creating, updating profile fields, replacing the
 * avatar from an uploaded multipart file, and writing a user's avatar into an HTTP servlet
 * response.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.master.dto.UserDTO;
import com.dalladex.socialnetwork.ws.master.dto.UserUpdateDTO;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

public interface UserService {

    UserDTO getUserById(Long userId);

    UserDTO createUser(UserDTO dto);

    UserUpdateDTO updateUser(UserUpdateDTO userUpdateDTO);

    UserDTO updateAvatar(MultipartFile multipartFile);

    void getAvatar(Long userId, HttpServletResponse response);
}
