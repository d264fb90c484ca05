// Part of the server replacement (see Server): points (employee/*Integral*, *Assignable*, applications), leaderboard/*, monthAss/*.
package server;

import static server.Store.i;
import static server.Store.s;

class Points {
    private final Server server;
    private final Store store;

    Points(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
