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

    /** The test's own call: marks the order paid once the pay server holds it (the app's looper waits meanwhile). */
    public void markPaid(String order) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                server.markPaid(order);
                return;
            } catch (IllegalArgumentException e) {
                if (i > 1000) {
                    throw e;
                }
                Thread.sleep(10);
            }
        }
    }
}
