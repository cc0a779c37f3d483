package host;

import org.junit.rules.ExternalResource;

import server.StubServer;

/** The stand-in server on loopback and the device on WiFi for each test; the server stops after it. */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        server = Device.startServer();
        Device.setNetwork(Device.WIFI);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
