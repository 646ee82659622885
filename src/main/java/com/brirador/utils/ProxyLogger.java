package com.brirador.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Logs the calls made to an object (LOG_QUOTE_REQUESTS): a proxy with the object's interfaces that logs
 * each call, but those of the methods named, with its arguments and result, then makes it.
 */
public class ProxyLogger {

    /**
     * Only the interfaces that the target's own class declares are proxied, not those of its
     * superclasses, so callers must cast to one of them.
     */
    public static Object createProxy(final String logPrefix, final Object target, String[] unloggedMethods) {
        final List<String> unlogged = Arrays.asList(unloggedMethods);
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result;
                        try {
                            result = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the target's own exception, so callers see what they would
                            // see without the proxy.
                            throw e.getCause();
                        }
                        // Logged only after a normal return; a call that throws is not logged.
                        if (!unlogged.contains(method.getName())) {
                            // deepToString prints nested arrays too; one String[] argument shows
                            // as [[IBM, MSFT]].
                            log(logPrefix + method.getName() + (args == null ? "()" : Arrays.deepToString(args)) + " = " + result);
                        }
                        return result;
                    }
                });
    }

    public static void log(String line) {
        Log.notice("ProxyLogger", "log", line);
    }
}
