// Part of the server replacement (see Server): task/* and plus/* paths.
package server;

import static server.Store.i;
import static server.Store.s;

class Tasks {
    private final Server server;
    private final Store store;

    Tasks(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
