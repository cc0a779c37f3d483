package host;

import org.junit.rules.ExternalResource;

import server.StubServer;

/** The stand-in server for each test, with the device on WiFi: started before it, stopped after. */
public class StandIn extends ExternalResource {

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
