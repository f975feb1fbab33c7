/*
 * Binds the app.cassandra properties to these fields through the setters, with relaxed names such
 * as app.cassandra.keyspace-name for keyspaceName, so Cassandra connection code can read them.
 */
package com.dalladex.socialnetwork.ws.master.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "app.cassandra")
public class CassandraDataConfig {
    private String keyspaceName;
    /**
     * One string exactly as written in the property; no splitting happens here.
     */
    private String contactPoints;
    /**
     * Stays 0 when the property is absent.
     */
    private int port;
    /**
     * The data center the driver treats as local when choosing nodes.
     */
    private String localDataCenter;

    public String getKeyspaceName() {
        return keyspaceName;
    }

    public void setKeyspaceName(String keyspaceName) {
        this.keyspaceName = keyspaceName;
    }

    public String getContactPoints() {
        return contactPoints;
    }

    public void setContactPoints(String contactPoints) {
        this.contactPoints = contactPoints;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getLocalDataCenter() {
        return localDataCenter;
    }

    public void setLocalDataCenter(String localDataCenter) {
        this.localDataCenter = localDataCenter;
    }
}
