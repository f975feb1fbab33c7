/*
 * Checks an uploaded multipart file against the upload rules configured for one check type,
 * throwing BadRequestException with a message key at the first rule it breaks. validate finds the
 * config entry whose key equals the check type's name and runs checkFile only if one exists, so an
 * unconfigured type accepts any file, even null.
 */
package com.dalladex.socialnetwork.ws.master.validator;

import com.dalladex.socialnetwork.ws.common.exception.BadRequestException;
import com.dalladex.socialnetwork.ws.master.config.FileUploadCheckConfig;
import com.dalladex.socialnetwork.ws.master.config.FileUploadConfig;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileValidator {
  public enum CheckType {
    USER_AVATAR,
    USER_POST,
  }
  private final FileUploadConfig fileUploadConfig;

  @Autowired
  public FileValidator(FileUploadConfig fileUploadConfig) {
    this.fileUploadConfig = fileUploadConfig;
  }

  public void validate(CheckType checkType, MultipartFile file) {
    // Keys must match the enum constant's name exactly, e.g. "USER_POST".
    fileUploadConfig.getFileUploadCheck().entrySet().stream()
            .filter(config -> config.getKey().equals(checkType.name()))
            .findFirst()
            .map(Map.Entry::getValue)
            .ifPresent(fileCheckConfig -> checkFile(fileCheckConfig, file));
  }

  private void checkFile(FileUploadCheckConfig fileCheckConfig, MultipartFile file) {
    if (Objects.isNull(file)) {
      throw new BadRequestException("validation.upload-file.not-null");
    }
    // Because size zero is tested before the type, an empty file reports empty-content even when
    // its type is also unsupported.
    if (file.getSize() == 0) {
      throw new BadRequestException("validation.upload-file.empty-content");
    }
    if (!fileCheckConfig.getSupportedTypes().contains(file.getContentType())) {
      throw new BadRequestException("validation.upload-file.unsupported-file-type", file.getContentType());
    }
    // The comparison is strict, so a file of exactly maxSize bytes passes.
    if (file.getSize() > fileCheckConfig.getMaxSize()) {
      throw new BadRequestException("validation.upload-file.exceed-max-size");
    }
  }

}
