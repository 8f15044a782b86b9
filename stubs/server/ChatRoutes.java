package server;

/** The stand-in server's endpoints for messages, chat, gifts. */
final class ChatRoutes {
	private ChatRoutes() {
	}

	static void register(StubServer server) {
	}
}
