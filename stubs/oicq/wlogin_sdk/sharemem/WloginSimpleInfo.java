// Stand-in for the wtlogin SDK's basic user info: the uin and the nickname (UTF-8 bytes) that
// WtloginManager.GetBasicUserInfo fills in.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _nick = new byte[0];
}
