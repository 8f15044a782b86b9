package server;

/** The stand-in server's endpoints for rankings. */
final class RankingRoutes {
	private RankingRoutes() {
	}

	static void register(StubServer server) {
	}
}
