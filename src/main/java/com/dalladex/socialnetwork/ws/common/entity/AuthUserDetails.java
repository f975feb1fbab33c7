/*
 * User record deserialized from the auth service's user-info answer and adapted to Spring
 * Security's UserDetails, so CommonWebSecurityConfig can build an authentication token from it.
 * Only id, username, fullName and roles carry data; unknown JSON fields are ignored.
 */
package com.dalladex.socialnetwork.ws.common.entity;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user as the auth service describes it; roles is a comma-separated list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthUserDetails implements UserDetails {
    private Long id;
    private String username;
    private String fullName;
    private String roles;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Null roles become an empty string, which yields an empty authority list instead of an
        // error; "USER,ADMIN" gives two authorities named exactly as written, with no prefix
        // added.
        return AuthorityUtils.commaSeparatedStringToAuthorityList(roles == null ? "" : roles);
    }

    @Override
    public String getPassword() {
        // No password is held: users are authenticated by token, so credentials are never compared
        // here.
        return null;
    }

    /**
     * The four account status flags are fixed to true, so Spring Security never rejects this user
     * as expired, locked or disabled.
     */
    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
