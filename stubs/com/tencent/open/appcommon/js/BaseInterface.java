// Stand-in for the host app's base of the script-bridge objects a web page reaches by name: each
// bridge gives its name, and destroy() lets it drop what it holds when its page goes away (nothing
// here).
package com.tencent.open.appcommon.js;

public abstract class BaseInterface {
    public abstract String getInterfaceName();

    public void destroy() {
    }
}
