/*
 * Contract for a part that reports its settings and applies named changes.
 */
package io.github.brivitro.actuator;

import java.util.Map;

public interface ManagementIndicator {

    Management management();

    Management reload(String name, Map values);
}
