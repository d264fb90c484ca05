// Part of the server replacement (see Server): org/* paths: departments, employees, admins.
package server;

import static server.Store.i;
import static server.Store.s;

class Org {
    private final Server server;
    private final Store store;

    Org(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
