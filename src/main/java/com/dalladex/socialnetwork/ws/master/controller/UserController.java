/*
 * REST endpoints under /user for reading a user, updating a profile and uploading or fetching an
 * avatar; each one only delegates to UserService.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.master.dto.UserDTO;
import com.dalladex.socialnetwork.ws.master.dto.UserUpdateDTO;
import com.dalladex.socialnetwork.ws.master.service.UserService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/user")
public class UserController {
    private final UserService userService;

    @Autowired
    public UserController(UserService userService) {
        this.userService = userService;
    }

    /**
     * Looks the user up by the path id; what an unknown id produces is decided by UserService.
     */
    @GetMapping("/{userId}")
    public UserDTO getUser(@PathVariable Long userId) {
        return userService.getUserById(userId);
    }

    /**
     * The path carries no id; UserService receives only the body and returns the updated profile.
     */
    @PutMapping
    public UserUpdateDTO updateUser(@RequestBody UserUpdateDTO dto) {
        return userService.updateUser(dto);
    }

    /**
     * Expects a multipart request with a part named file, the name taken from the parameter; the
     * response is the updated user.
     */
    @PostMapping(path = "/avatar", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public UserDTO updateAvatar(@RequestPart MultipartFile file) {
        return userService.updateAvatar(file);
    }

    /**
     * Writes the stored avatar, or the default one, straight to the response.
     */
    @GetMapping("/avatar/{userId}")
    public void getAvatar(@PathVariable Long userId, HttpServletResponse response) {
        userService.getAvatar(userId, response);
    }
}
