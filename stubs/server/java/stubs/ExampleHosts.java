// Part of the run harness of the stand-in platform server (see PlatformServer): routes every
// http/https URL whose host ends in ".example" to the server on 127.0.0.1, path and query kept.
// No product code changes: it is a java.net.URLStreamHandlerFactory, set once per JVM.
package stubs;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class ExampleHosts {

    /** Robolectric loads this class once per sandbox class loader: the JVM-wide flag is a System property. */
    public static synchronized void install() throws IOException {
        if (System.getProperty("stubs.hosts.installed") != null) {
            return;
        }
        // made before the factory is set, these URLs keep the JDK's own handlers; new URL(base, spec) reuses them
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            final URL base = protocol.equals("http") ? http : https;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return target(u).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    return target(u).openConnection(proxy);
                }

                @Override
                protected int getDefaultPort() {
                    return base.getDefaultPort();
                }

                private URL target(URL u) throws IOException {
                    if (u.getHost().endsWith(".example")) {
                        return new URL(http, "http://127.0.0.1:" + System.getProperty("stubs.server.port") + u.getFile());
                    }
                    return new URL(base, u.toExternalForm());
                }
            };
        });
        System.setProperty("stubs.hosts.installed", "true");
    }
}
