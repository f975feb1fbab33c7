/*
 * Sends the registration verification email. The subject, body and sender address come from
 * message keys through MessageSourceUtil, and the body embeds an activation link built by
 * formatting the configured URL template with the user's id and token. The public method is marked
 * @Async, and the send itself is pushed once more onto the common pool by
 * CompletableFuture.runAsync, so callers never wait for delivery. Failures are logged and never
 * thrown.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.common.util.MessageSourceUtil;
import com.dalladex.socialnetwork.ws.master.dto.UserDTO;
import com.dalladex.socialnetwork.ws.master.service.MailService;

import java.util.concurrent.CompletableFuture;

import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class MailServiceImpl implements MailService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MailServiceImpl.class);

    private final JavaMailSender mailSender;

    /**
     * Defaults to an empty string when the property is unset.
     */
    @Value("${app.account.activation.url:}")
    private String activationUrl;

    @Autowired
    public MailServiceImpl(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    @Async
    @Override
    public void sendVerificationEmail(UserDTO user) {
        String subject = MessageSourceUtil.getMessage("mail.registration.subject");
        String content = MessageSourceUtil.getMessage("mail.registration.content",
                String.format(activationUrl, user.getId(), user.getToken()) );
        String from = MessageSourceUtil.getMessage("mail.registration.from");
        sendEmail(subject, content, from, user.getEmail());
    }

    private void sendEmail(String subject, String content, String from, String to) {
        try {
            MimeMessage message = mailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(message, "utf-8");
            // The body is set on the message directly as HTML while the helper sets the headers;
            // both act on the same MimeMessage.
            message.setContent(content, "text/html");
            helper.setFrom(from);
            helper.setTo(to);
            helper.setSubject(subject);
            // Sending runs on another thread, so a failure in send is logged when the future fails.
            CompletableFuture.runAsync(() -> mailSender.send(message)).exceptionally(ex -> {
                LOGGER.error("Failed to send mail!", ex);
                return null;
            });
        } catch (Exception ex) {
            // Only failures while building the message reach this catch.
            LOGGER.error("Failed to send mail!", ex);
        }
    }
}
