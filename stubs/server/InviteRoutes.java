package server;

/** The stand-in server's endpoints for invitations. */
final class InviteRoutes {
	private InviteRoutes() {
	}

	static void register(StubServer server) {
	}
}
