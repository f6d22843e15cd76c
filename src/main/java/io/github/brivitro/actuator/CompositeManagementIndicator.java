/*
 * Combines several ManagementIndicator beans under short names and acts as one indicator.
 * addIndicator fills the map first. management() then gathers each member's details under its
 * short name, and reload() forwards to the one member whose short name matches.
 */
package io.github.brivitro.actuator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

public class CompositeManagementIndicator implements ManagementIndicator {

    private final Map<String, ManagementIndicator> indicators = new LinkedHashMap<>();

    @Override
    public Management management() {
        return display();
    }

    @Override
    public Management reload(String name, Map values) {
        // The path name must match the shortened key, e.g. "log" rather than
        // "logManagementIndicator". Any other name is answered with 404.
        ManagementIndicator managementIndicator = this.indicators.get(name);
        if (managementIndicator == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No management indicator named " + name);
        }
        return managementIndicator.reload(name, values);
    }

    void addIndicator(String name, ManagementIndicator indicator) {
        // When two bean names shorten to the same key, the first one added stays and later ones
        // are dropped.
        indicators.putIfAbsent(formatName(name), indicator);
    }

    private Management display() {
        Map<String, Object> details = new HashMap<>();
        // Each member's management() is called anew on every request, and the HashMap does not
        // keep registration order in the output.
        this.indicators.forEach((name, indicator) -> details.put(name, indicator.management()));
        return new Management.Builder(details).build();
    }

    private String formatName(String name) {
        // The suffix is cut without regard to case. "logManagementIndicator" lowercases to
        // "logmanagementindicator", the suffix starts at 3, and the result is "log". A name
        // without the suffix, or one that is only the suffix (index 0), is kept whole.
        int index = name.toLowerCase(Locale.ENGLISH).indexOf("managementindicator");
        if (index > 0) {
            return name.substring(0, index);
        }
        return name;
    }
}
