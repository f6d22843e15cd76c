/*
 * Collects an indicator's details into an ordered, read-only map. Jackson writes the map's entries
 * as fields of the enclosing JSON object, not under a nested name. build copies the builder's
 * entries, so later builder changes never reach an instance already built.
 */
package io.github.brivitro.actuator;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details that an indicator shows, written as the fields of one JSON object.
 */
public final class Management {

    private final Map<String, Object> details;

    private Management(Map<String, Object> details) {
        // The unmodifiable view keeps callers of getDetails from changing a built instance.
        this.details = Collections.unmodifiableMap(details);
    }

    @JsonAnyGetter
    public Map<String, Object> getDetails() {
        return details;
    }

    public static class Builder {

        private final Map<String, Object> details = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(Map<String, ?> details) {
            // Keeps the given map's iteration order. A later withDetail with the same key replaces
            // the value but keeps its position.
            this.details.putAll(details);
        }

        public Builder withDetail(String key, Object value) {
            this.details.put(key, value);
            return this;
        }

        public Management build() {
            return new Management(new LinkedHashMap<>(details));
        }
    }
}
