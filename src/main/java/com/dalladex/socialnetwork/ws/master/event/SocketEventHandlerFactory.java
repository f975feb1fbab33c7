/*
 * Looks up socket event handlers by Spring bean name from the application context, which Spring
 * injects at startup.
 */
package com.dalladex.socialnetwork.ws.master.event;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SocketEventHandlerFactory implements ApplicationContextAware {
    private ApplicationContext context;

    /**
     * An unknown name makes getBean throw, and a bean that does not extend AbstractEventHandler
     * fails the cast.
     */
    public AbstractEventHandler getEventHandler(final String event) {
        return (AbstractEventHandler) context.getBean(event);
    }

    @Override
    public void setApplicationContext(final ApplicationContext context) throws BeansException {
        this.context = context;
    }
}
