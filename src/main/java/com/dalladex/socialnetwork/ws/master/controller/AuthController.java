/*
 * Handles POST /auth/register by creating the account through UserService and then having
 * MailService send the activation mail.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.master.dto.UserDTO;
import com.dalladex.socialnetwork.ws.master.service.MailService;
import com.dalladex.socialnetwork.ws.master.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/auth")
public class AuthController {
    private final UserService userService;
    private final MailService mailService;

    @Autowired
    public AuthController(UserService userService, MailService mailService) {
        this.userService = userService;
        this.mailService = mailService;
    }

    /**
     * Creates the account, then mails its activation link.
     */
    @PostMapping("/register")
    public UserDTO register(@RequestBody UserDTO dto) {
        // Order matters: the mail is built from the created user, so if createUser throws no mail
        // is sent. The returned DTO, not the request body, is both mailed and sent back.
        UserDTO user = userService.createUser(dto);
        mailService.sendVerificationEmail(user);
        return user;
    }
}
