package server;

/** The stand-in server's endpoints for the background service, login, settings and requests shared by all areas. */
final class ServiceRoutes {
	private ServiceRoutes() {
	}

	static void register(StubServer server) {
	}
}
