/*
 * Read-only endpoint GET /state/all that returns the states listed by StateService as DTOs.
 */
package com.dalladex.socialnetwork.ws.master.controller;

import com.dalladex.socialnetwork.ws.master.dto.StateDTO;
import com.dalladex.socialnetwork.ws.master.service.StateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/state")
public class StateController {
    private final StateService stateService;

    @Autowired
    public StateController(StateService stateService) {
        this.stateService = stateService;
    }

    @GetMapping("/all")
    public List<StateDTO> getStates() {
        // No paging: the whole list goes out in one response.
        return stateService.getStates();
    }
}
