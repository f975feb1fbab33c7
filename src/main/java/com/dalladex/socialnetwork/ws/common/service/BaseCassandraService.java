/*
 * Base for services that read Cassandra entities through a Spring Data repository and return DTOs.
 * The constructor resolves the DTO class from the subclass's type arguments once. buildPageData
 * maps each entity of a slice with ModelMapper and turns the slice's next paging state into a
 * URL-safe Base64 string, which CassandraPageRequest decodes back on the following request.
 */
package com.dalladex.socialnetwork.ws.common.service;

import com.dalladex.socialnetwork.ws.common.dto.CassandraPageResponse;

import com.datastax.oss.protocol.internal.util.Bytes;

import java.util.Base64;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.cassandra.core.query.CassandraPageRequest;
import org.springframework.data.cassandra.repository.CassandraRepository;
import org.springframework.data.domain.Slice;

/**
 * Maps a Cassandra slice of entities E to a page of DTOs D, carrying the paging state of the next
 * page to the client.
 */
public abstract class BaseCassandraService<E, D> {
    protected final CassandraRepository<E, ?> repository;
    protected final ModelMapper mapper;
    private final Class<?> dtoClass;

    protected BaseCassandraService(CassandraRepository<E, ?> repository, ModelMapper mapper) {
        this.repository = repository;
        this.mapper = mapper;
        // Index 1 is D. This needs a subclass that names concrete types, such as extends
        // BaseCassandraService<Post, PostDTO>; the class found here is what ModelMapper
        // instantiates for every mapping.
        this.dtoClass = GenericTypeResolver.resolveTypeArguments(getClass(), BaseCassandraService.class)[1];
    }

    protected CassandraPageResponse<D> buildPageData(Slice<E> slice) {
        CassandraPageResponse<D> response = new CassandraPageResponse<>();
        response.setResults(slice.getContent().stream().map(this::mapEntity2DTO).collect(Collectors.toList()));
        response.setHasNext(slice.hasNext());
        if (slice.hasNext()) {
            // The cast holds for slices from Cassandra repositories, whose next pageable carries
            // the driver's paging state.
            CassandraPageRequest next = (CassandraPageRequest) slice.nextPageable();
            // Bytes.getArray reads the state's bytes; URL-safe Base64 uses '-' and '_' instead of
            // '+' and '/', so the value can be sent back as a query parameter.
            response.setPagingState(Base64.getUrlEncoder().encodeToString(Bytes.getArray(next.getPagingState())));
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    public D mapEntity2DTO(E entity) {
        return (D) mapper.map(entity, dtoClass);
    }
}
