package server;

/** The stand-in server's endpoints for the my tab, settings, wallet, VIP, watchers, upgrade. */
final class MoreRoutes {
	private MoreRoutes() {
	}

	static void register(StubServer server) {
	}
}
