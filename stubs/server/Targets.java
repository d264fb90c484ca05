// Part of the server replacement (see Server): target/* and home/* paths.
package server;

import static server.Store.i;
import static server.Store.s;

class Targets {
    private final Server server;
    private final Store store;

    Targets(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
