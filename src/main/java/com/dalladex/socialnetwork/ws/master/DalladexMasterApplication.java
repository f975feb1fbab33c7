/*
 * Starts the Spring application and scans for components and Feign client interfaces across the
 * whole com.dalladex.socialnetwork.ws package tree, not only this class's own package.
 */
package com.dalladex.socialnetwork.ws.master;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@EnableFeignClients(basePackages = "com.dalladex.socialnetwork.ws")
@ComponentScan(basePackages = "com.dalladex.socialnetwork.ws")
public class DalladexMasterApplication {

    public static void main(String[] args) {
        SpringApplication.run(DalladexMasterApplication.class, args);
    }

}
