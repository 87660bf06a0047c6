// Stand-in for the host app's Friend: a plain record of a friend's uin, name and role.
package com.tencent.open.agent.datamodel;

public class Friend {
    public String uin;
    public String name;
    public int role;
}
