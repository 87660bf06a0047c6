// Stand-in for the host app's manager type returned by AppRuntime.getManager.
package mqq.manager;

public interface Manager {
}
