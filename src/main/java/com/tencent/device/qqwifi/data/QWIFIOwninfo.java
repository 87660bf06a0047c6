/*
 * Owner record of a device, built by QWIFIResponse.parse for actions 1 and 3, and for action 3 it
 * can also update the shared TaskManager status.
 */
package com.tencent.device.qqwifi.data;

import com.tencent.device.qqwifi.task.TaskManager;

import org.json.JSONObject;

public class QWIFIOwninfo {
    /**
     * din
     */
    public String din;
    /**
     * owner
     */
    public String owner;
    /**
     * ownername
     */
    public String ownerName;
    /**
     * mac地址
     */
    public String mac;
    
    /**
     * 用户类型
     */
    public int userType;
    
    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json, int action)
    {
        try {
            // A missing key throws here, which skips the remaining reads, including userType and
            // the status update.
            din = json.getString("DIN");
            owner = json.getString("owner");
            ownerName = json.getString("ownerName");
            mac = json.getString("mac");
            // For any action other than 1, userType is read, and any value except -1 is copied
            // into TaskManager's shared status, so parsing has a global side effect.
            if(action != 1){
                userType = json.getInt("userType");
                if(userType != -1) {
                    TaskManager.getInstance().status = userType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
