package com.dalladex.socialnetwork.ws.master.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One named upload check: the accepted content types and the largest size in bytes.
 */
public class FileUploadCheckConfig {
    private List<String> supportedTypes = new ArrayList<>();
    private long maxSize;

    public List<String> getSupportedTypes() {
        return supportedTypes;
    }

    public void setSupportedTypes(List<String> supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
}
