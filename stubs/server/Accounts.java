// Part of the server replacement (see Server): employee/login and the other account paths, company/*, version/*, the sign-in stand-in.
package server;

import static server.Store.i;
import static server.Store.s;

class Accounts {
    private final Server server;
    private final Store store;

    Accounts(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
