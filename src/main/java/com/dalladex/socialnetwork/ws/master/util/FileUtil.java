/*
 * Reads an uploaded multipart file into bytes. A null file or an IOException, which is logged,
 * yields an empty array instead of null.
 */
package com.dalladex.socialnetwork.ws.master.util;

import java.io.IOException;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {}

    public static byte[] getDataFile(MultipartFile file) {
        try {
            if (Objects.isNull(file)) {
                return ArrayUtils.EMPTY_BYTE_ARRAY;
            }
            return file.getBytes();
        } catch (IOException ex) {
            LOGGER.error("Failed to get data file", ex);
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }
    }
}
