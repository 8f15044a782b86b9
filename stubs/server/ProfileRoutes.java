package server;

/** The stand-in server's endpoints for user profiles, albums, photos, medals, registration. */
final class ProfileRoutes {
	private ProfileRoutes() {
	}

	static void register(StubServer server) {
	}
}
