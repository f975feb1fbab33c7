/*
 * Binds the properties under app.file-upload into a map of named upload-check settings, with one
 * FileUploadCheckConfig for each key.
 */
package com.dalladex.socialnetwork.ws.master.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "app.file-upload")
public class FileUploadConfig {
    /**
     * Starts empty, so callers get an empty map rather than null when no such properties are set.
     */
    private Map<String, FileUploadCheckConfig> fileUploadCheck = new HashMap<>();

    public Map<String, FileUploadCheckConfig> getFileUploadCheck() {
        return fileUploadCheck;
    }

    public void setFileUploadCheck(Map<String, FileUploadCheckConfig> fileUploadCheck) {
        this.fileUploadCheck = fileUploadCheck;
    }
}
