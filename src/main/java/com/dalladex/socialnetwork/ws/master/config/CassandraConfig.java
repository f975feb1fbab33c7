/*
 * Spring Data Cassandra's base configuration calls each override below while it builds the session
 * and mapping beans, so every value is read from the injected properties bean at startup.
 */
package com.dalladex.socialnetwork.ws.master.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.cassandra.config.AbstractCassandraConfiguration;
import org.springframework.data.cassandra.config.SchemaAction;
import org.springframework.data.cassandra.core.cql.keyspace.CreateKeyspaceSpecification;

/**
 * Every connection setting comes from CassandraDataConfig. This class hands those properties to
 * Spring Data Cassandra's base configuration, and creates the keyspace and the entities' tables
 * when they are missing.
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

    @Override
    protected List<CreateKeyspaceSpecification> getKeyspaceCreations() {
        // With ifNotExists, a restart against an existing keyspace does nothing instead of
        // failing; withSimpleReplication with no argument uses the library's default replication
        // factor.
        return List.of(CreateKeyspaceSpecification.createKeyspace(config.getKeyspaceName())
                .ifNotExists()
                .withSimpleReplication());
    }

    @Override
    public SchemaAction getSchemaAction() {
        // CREATE_IF_NOT_EXISTS only adds missing tables and leaves existing ones as they are, so a
        // field added to an entity later is not added as a column here.
        return SchemaAction.CREATE_IF_NOT_EXISTS;
    }

    @Override
    public String[] getEntityBasePackages() {
        // Only classes in this package are mapped, so an entity placed elsewhere gets no table
        // created.
        return new String[]{"com.dalladex.socialnetwork.ws.master.entity"};
    }
}
