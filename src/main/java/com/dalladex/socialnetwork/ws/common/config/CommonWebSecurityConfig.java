/*
 * Builds the shared Spring Security chain for the web services. configure turns off CSRF and
 * sessions, answers unauthenticated access with 401 instead of a login redirect, and puts
 * BearerTokenFilter ahead of the username/password filter. On each request the filter resolves the
 * bearer token through DalladexAuthClient and stores the resulting user in the
 * SecurityContextHolder, where SecurityUtil later reads it. Subclasses register their rules in
 * configureHttp, which runs before the closing anyRequest().authenticated() rule, so their
 * matchers are listed first.
 */
package com.dalladex.socialnetwork.ws.common.config;

import com.dalladex.socialnetwork.ws.common.entity.AuthUserDetails;
import com.dalladex.socialnetwork.ws.common.gateway.DalladexAuthClient;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stateless security shared by the web services: a request carrying "Authorization: Bearer token"
 * is authenticated through the auth service, the module adds its own rules in configureHttp, and
 * every other request needs authentication.
 */
public abstract class CommonWebSecurityConfig extends WebSecurityConfigurerAdapter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonWebSecurityConfig.class);
    /**
     * The trailing space is part of the prefix, so what follows it is the bare token; a header of
     * just "Bearer" with no space does not match.
     */
    private static final String BEARER_PREFIX = "Bearer ";

    /**
     * Read by the inner filter at request time, not when configure runs, so injection has finished
     * by the time it is used.
     */
    @Autowired
    private DalladexAuthClient dalladexAuthClient;

    /**
     * Called in the middle of configure, after the filters are set up and before the catch-all
     * rule; Spring Security refuses matchers added after anyRequest, so an implementation should
     * not end with its own anyRequest.
     */
    protected abstract void configureHttp(HttpSecurity http) throws Exception;

    /**
     * Registered as a bean so services in any module can inject the same encoder.
     */
    @Bean
    public BCryptPasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // STATELESS means no HTTP session keeps the authentication, so BearerTokenFilter must
        // resolve the token again on every request.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
                .and()
                .addFilterBefore(new BearerTokenFilter(), UsernamePasswordAuthenticationFilter.class);
        // The module's rules are registered before the catch-all below, so a path it opens with
        // permitAll is matched before authenticated() is reached.
        configureHttp(http);
        http.authorizeRequests().anyRequest().authenticated();
    }

    /**
     * Non-static inner class so it can reach the enclosing config's dalladexAuthClient.
     */
    private class BearerTokenFilter extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                throws ServletException, IOException {
            String header = request.getHeader(HttpHeaders.AUTHORIZATION);
            // StringUtils.startsWith is null-safe: a missing header or another scheme skips
            // lookup, and the request continues anonymous, rejected with 401 only where a rule
            // requires authentication.
            if (StringUtils.startsWith(header, BEARER_PREFIX)) {
                try {
                    // The client decodes a 404 for an unknown token to null, which the check below
                    // treats as anonymous.
                    AuthUserDetails userDetails = dalladexAuthClient.getUserInfo(header.substring(BEARER_PREFIX.length()));
                    if (Objects.nonNull(userDetails)) {
                        // Same shape as the socket user: the AuthUserDetails are kept as the details.
                        UsernamePasswordAuthenticationToken authUser =
                                new UsernamePasswordAuthenticationToken(userDetails.getUsername(), null, userDetails.getAuthorities());
                        // SecurityUtil.getUserId reads the id from these details; the principal is
                        // only the username and the credentials are null.
                        authUser.setDetails(userDetails);
                        SecurityContextHolder.getContext().setAuthentication(authUser);
                    }
                } catch (Exception ex) {
                    // Any failure of the remote call is logged and swallowed, so the request goes
                    // on unauthenticated rather than ending in a 500.
                    LOGGER.warn("Could not resolve the access token: {}", ex.getMessage());
                }
            }
            // Runs on every path, whether or not a user was set; the authorization rules decide
            // afterwards.
            chain.doFilter(request, response);
        }
    }
}
