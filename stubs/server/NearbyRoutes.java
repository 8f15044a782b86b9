package server;

/** The stand-in server's endpoints for the nearby tab. */
final class NearbyRoutes {
	private NearbyRoutes() {
	}

	static void register(StubServer server) {
	}
}
