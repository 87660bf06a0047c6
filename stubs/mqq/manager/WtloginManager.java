// Stand-in for the host app's wtlogin manager (AppRuntime.getManager(1)). There is no sign-in here,
// so no account has a stored ticket and every account needs its password.
package mqq.manager;
import mqq.app.AppRuntime;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.app.AppInterface;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class WtloginManager implements Manager {
    public boolean IsNeedLoginWithPasswd(String account, int appId) {
        return true;
    }

    // The account's uin and the nickname the launcher handed to the runtime (empty when none).
    // False when the account is not a number.
    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        try {
            info._uin = Long.parseLong(account);
        } catch (NumberFormatException e) {
            return false;
        }
        String nick = null;
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        AppRuntime runtime = app == null ? null : app.getRuntime();
        if (runtime instanceof AppInterface && account.equals(runtime.getAccount())) {
            nick = ((AppInterface) runtime).getCurrentNickname();
        }
        info._nick = nick == null ? new byte[0] : nick.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return true;
    }
}
