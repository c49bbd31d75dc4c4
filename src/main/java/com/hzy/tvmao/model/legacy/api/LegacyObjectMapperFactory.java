/*
 * Shares one Jackson ObjectMapper through an eagerly created singleton.
 */
package com.hzy.tvmao.model.legacy.api;

import com.fasterxml.jackson.databind.ObjectMapper;

public class LegacyObjectMapperFactory {
    private static LegacyObjectMapperFactory instance = new LegacyObjectMapperFactory();
    /**
     * This field must stay without an initializer. Static initializers run in textual order, so
     * one here would run after the constructor above and overwrite the mapper.
     */
    private static ObjectMapper objectMapper;

    private LegacyObjectMapperFactory() {
        objectMapper = new ObjectMapper();
    }

    public static LegacyObjectMapperFactory i() {
        return instance;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

}
