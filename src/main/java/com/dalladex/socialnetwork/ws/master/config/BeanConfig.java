/*
 * Registers the ModelMapper that services use to map entities to DTOs, and a
 * ServiceLocatorFactoryBean that implements MessageGeneratorFactory at runtime.
 */
package com.dalladex.socialnetwork.ws.master.config;

import com.dalladex.socialnetwork.ws.master.service.processor.MessageGeneratorFactory;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.config.ServiceLocatorFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BeanConfig {

    @Bean
    public ModelMapper modelMapper() {
        return new ModelMapper();
    }

    /**
     * getGenerator(type) returns the MessageGenerator bean named after the type, "TEXT" or "IMAGE".
     */
    @Bean
    public ServiceLocatorFactoryBean messageGeneratorFactory() {
        // The factory builds a proxy for the interface whose method argument is used as the bean
        // name to look up in the context.
        ServiceLocatorFactoryBean factoryBean = new ServiceLocatorFactoryBean();
        factoryBean.setServiceLocatorInterface(MessageGeneratorFactory.class);
        return factoryBean;
    }
}
