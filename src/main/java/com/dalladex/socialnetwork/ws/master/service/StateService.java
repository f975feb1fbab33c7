/*
 * Declares a single lookup that returns the list of states as DTOs.
 */
package com.dalladex.socialnetwork.ws.master.service;

import com.dalladex.socialnetwork.ws.master.dto.StateDTO;

import java.util.List;

public interface StateService {

    List<StateDTO> getStates();
}
