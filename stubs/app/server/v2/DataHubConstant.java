/*
 * Stand-in for the ads engine's server constants (app.server.v2.DataHubConstant): no package is
 * listed in the quantum group.
 */
package app.server.v2;

import java.util.ArrayList;
import java.util.List;

public class DataHubConstant {
    public static List<String> quantumList = new ArrayList<>();
}
