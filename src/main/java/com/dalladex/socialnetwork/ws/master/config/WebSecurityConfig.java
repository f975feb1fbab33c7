/*
 * Adds this service's URL access rules to the shared security setup, through the configureHttp
 * hook that the parent class provides.
 */
package com.dalladex.socialnetwork.ws.master.config;

import com.dalladex.socialnetwork.ws.common.config.CommonWebSecurityConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig extends CommonWebSecurityConfig {
    @Override
    protected void configureHttp(HttpSecurity http) throws Exception {
        http.authorizeRequests()
              .antMatchers(HttpMethod.GET,
                      "/",
                      "/user/**",
                      "/post/search/**",
                      "/post/image/**",
                      "/state/all").permitAll()
              .antMatchers(HttpMethod.PUT, "/user").authenticated()
              .antMatchers("/auth/logout").authenticated()
              .antMatchers("/auth/**",
                      "/websocket/**").permitAll();
    }
}
