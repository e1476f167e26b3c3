package cn.welrotra.ckj20000888;

import stub.server.StubServer;

/**
 * The manifest's Application, pointed at the stand-in server before YYGYContants builds its URLs.
 * One server per test JVM: its address is kept in a system property across Robolectric sandboxes.
 */
public class TestApplication extends HQCHApplication {

	public static final String SERVER_PROPERTY = "stub.server.url";
	public static StubServer server;

	static {
		String url = System.getProperty(SERVER_PROPERTY);
		// Only the first sandbox starts a server. Later sandboxes reload this class and reuse the
		// address already kept in the property.
		if (url == null) {
			server = StubServer.start(0);
			url = server.baseUrl();
			System.setProperty(SERVER_PROPERTY, url);
		}
		IP_CMS = url;
		IP_CYRENIA_UPDATE = url;
		NEWFORM_SUBMIT = url;
		DEPLOYALONE_IP_CMS = url;
		DEPLOYALONE_NEWFORM_SUBMIT = url;
	}
}
