// Part of the run harness (not product code): keeps the JVM alive where the game ends itself
// through System.exit (the player's "exit" choice), as the start example and the tests need.
package stubs;

import java.security.Permission;

public final class NoExit {

    /** Once per JVM (a System property, since Robolectric loads this class once per sandbox). Exits by surefire itself go through. */
    public static synchronized void install() {
        if (System.getProperty("stubs.noexit.installed") != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // surefire's own forked JVM ends through System.exit when the run is over: let its call through
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                for (int i = stack.length - 2; i >= 0; i--) {
                    String cls = stack[i].getClassName();
                    if ((cls.equals("java.lang.System") || cls.equals("java.lang.Runtime")) && stack[i].getMethodName().equals("exit")) {
                        if (stack[i + 1].getClassName().startsWith("org.apache.maven.surefire.")) {
                            return;
                        }
                        break;
                    }
                }
                throw new SecurityException("System.exit(" + status + ") stopped by stubs.NoExit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        System.setProperty("stubs.noexit.installed", "true");
    }
}
