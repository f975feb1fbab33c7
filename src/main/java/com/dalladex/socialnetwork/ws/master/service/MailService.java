/*
 * Declares sending the registration verification email for a user.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.master.dto.UserDTO;

public interface MailService {

    void sendVerificationEmail(UserDTO userDTO);
}
