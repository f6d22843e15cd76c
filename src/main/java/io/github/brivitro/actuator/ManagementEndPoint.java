/*
 * Exposes the indicator as an actuator web endpoint with id "management". A GET at its root
 * returns the combined details. A POST to /{name} with a JSON object body passes the path name and
 * the parsed map to reload and answers with the refreshed details.
 */
package io.github.brivitro.actuator;

import java.util.Map;

import org.springframework.boot.actuate.endpoint.web.annotation.RestControllerEndpoint;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@RestControllerEndpoint(id = "management")
public class ManagementEndPoint {


    private final ManagementIndicator managementIndicator;

    public ManagementEndPoint(ManagementIndicator managementIndicator) {
        this.managementIndicator = managementIndicator;
    }

    @GetMapping(value = "/", produces = "application/json; charset=utf-8")
    public Management management() {
        return managementIndicator.management();
    }

    @PostMapping(value = "/{name}", consumes = "application/json; charset=utf-8")
    public Management reload(@PathVariable String name, @RequestBody Map request) {
        System.out.println(name + request);
        return managementIndicator.reload(name, request);
    }
}
