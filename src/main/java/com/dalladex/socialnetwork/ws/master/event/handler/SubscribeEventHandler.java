/*
 * Handles subscribe events from authenticated users by printing a line to standard output; it is
 * registered under its default bean name.
 */
package com.dalladex.socialnetwork.ws.master.event.handler;

import com.dalladex.socialnetwork.ws.master.event.AbstractEventHandler;

import org.springframework.stereotype.Component;

@Component
public class SubscribeEventHandler extends AbstractEventHandler {

    @Override
    protected void processEvent() {
        System.out.println("new subscribe");
    }
}
