package com.brirador.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Logs the calls made to an object (LOG_QUOTE_REQUESTS): a proxy with the object's interfaces that logs
 * each call, but those of the methods named, with its arguments and result, then makes it.
 */
public class ProxyLogger {

    public static Object createProxy(String logPrefix, Object target, String[] unloggedMethods) {
        List<String> unlogged = Arrays.asList(unloggedMethods);
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
                (proxy, method, args) -> {
                    Object result;
                    try {
                        result = method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (!unlogged.contains(method.getName())) {
                        log(logPrefix + method.getName() + (args == null ? "()" : Arrays.deepToString(args)) + " = " + result);
                    }
                    return result;
                });
    }

    public static void log(String line) {
        Log.notice("ProxyLogger", "log", line);
    }
}
