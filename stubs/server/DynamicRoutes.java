package server;

/** The stand-in server's endpoints for the dynamic (posts) tab. */
final class DynamicRoutes {
	private DynamicRoutes() {
	}

	static void register(StubServer server) {
	}
}
