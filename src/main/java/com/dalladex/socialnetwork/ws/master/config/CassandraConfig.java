package com.dalladex.socialnetwork.ws.master.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.cassandra.config.AbstractCassandraConfiguration;

/**
 * Every connection setting comes from CassandraDataConfig. This class only hands those properties
 * to Spring Data Cassandra's base configuration.
 */
@Configuration
public class CassandraConfig extends AbstractCassandraConfiguration {
    @Autowired
    private CassandraDataConfig config;

    @Override
    protected String getKeyspaceName() {
        return config.getKeyspaceName();
    }

    @Override
    protected String getContactPoints() {
        return config.getContactPoints();
    }

    @Override
    protected int getPort() {
        return config.getPort();
    }

    @Override
    protected String getLocalDataCenter() {
        return config.getLocalDataCenter();
    }
}
