// Stand-in for the host app's reflective JS-bridge plugin: a bridge call runs the plugin's public
// method of that name that takes the call's arguments as Strings (a method taking fewer Strings gets
// the first ones). A non-void result goes back to the page through the call's JsBridgeListener.
// Methods of the plugin base classes (the host's and any abstract ones) and static methods are not
// reachable from a page.
package com.tencent.mobileqq.webview.swift;

import com.tencent.qphone.base.util.QLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JsWebViewPlugin extends WebViewPlugin {
    @Override
    protected boolean handleJsRequest(JsBridgeListener listener, String url, String pkgName, String method, String... args) {
        if (mPluginNameSpace != null && !mPluginNameSpace.equals(pkgName)) {
            return false;
        }
        if (method == null) {
            return false;
        }
        if (args == null) {
            args = new String[0];
        }
        Method target = findMethod(method, args.length);
        if (target == null) {
            return false;
        }
        Object[] callArgs = new Object[target.getParameterTypes().length];
        System.arraycopy(args, 0, callArgs, 0, callArgs.length);
        try {
            Object result = target.invoke(this, callArgs);
            if (listener != null && target.getReturnType() != void.class) {
                listener.onComplete(result);
            }
        } catch (InvocationTargetException e) {
            QLog.e(TAG, 1, "bridge call " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            QLog.e(TAG, 1, "bridge call " + method + " not allowed", e);
        }
        return true;
    }

    private Method findMethod(String name, int argCount) {
        Method best = null;
        for (Method m : getClass().getMethods()) {
            if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?> owner = m.getDeclaringClass();
            if (owner == Object.class || owner == WebViewPlugin.class || owner == JsWebViewPlugin.class
                    || Modifier.isAbstract(owner.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length > argCount) {
                continue;
            }
            boolean allStrings = true;
            for (Class<?> t : types) {
                if (t != String.class) {
                    allStrings = false;
                    break;
                }
            }
            if (!allStrings) {
                continue;
            }
            if (best == null || types.length > best.getParameterTypes().length) {
                best = m;
            }
        }
        return best;
    }
}
