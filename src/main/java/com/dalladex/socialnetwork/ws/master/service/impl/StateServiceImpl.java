/*
 * Lists states as StateDTOs. It takes every entity the repository's findAll returns and copies id
 * and name into a new DTO by matching property names. The order is whatever findAll returns. An
 * empty table gives an empty list.
 */
package com.dalladex.socialnetwork.ws.master.service.impl;

import com.dalladex.socialnetwork.ws.master.dto.StateDTO;
import com.dalladex.socialnetwork.ws.master.repository.StateRepository;
import com.dalladex.socialnetwork.ws.master.service.StateService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StateServiceImpl implements StateService {

    private final StateRepository stateRepository;

    @Autowired
    public StateServiceImpl(StateRepository stateRepository) {
        this.stateRepository = stateRepository;
    }

    @Override
    public List<StateDTO> getStates() {
        return stateRepository.findAll().stream().map(state -> {
            StateDTO stateDTO = new StateDTO();
            // Copies only properties with the same name and a compatible type, which here are id
            // and name.
            BeanUtils.copyProperties(state, stateDTO);
            return stateDTO;
        }).collect(Collectors.toList());
    }
}
