// Stand-in for the host app's sign-in ticket manager. No sign-in happens here, so there is no A2
// ticket: getA2 returns null, and no skey either: getSkey returns null.
package mqq.manager;

public class TicketManager implements Manager {
	public String getA2(String uin) {
		return null;
	}

	public String getSkey(String uin) {
		return null;
	}
}
