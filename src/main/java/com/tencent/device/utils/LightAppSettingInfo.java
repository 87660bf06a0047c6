package com.tencent.device.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The light app setting of one product. The host hands the list over through the IPC command
 * "transferLiteAppSettingList", LightAppUtil picks a device's entry by productId, and the light
 * app screens receive it as the Parcelable extra "lightapp_setting".
 */
public class LightAppSettingInfo implements Parcelable {
    public static final Parcelable.Creator<LightAppSettingInfo> CREATOR = new Parcelable.Creator<LightAppSettingInfo>() {
        public LightAppSettingInfo createFromParcel(Parcel in) {
            return new LightAppSettingInfo(in);
        }

        public LightAppSettingInfo[] newArray(int size) {
            return new LightAppSettingInfo[size];
        }
    };

    public int productId;
    // The light app's kind; 4 is a BLE device's light app.
    public int type;
    // Ids of the features the product's light app offers (e.g. 200001 picture quality, 200021 the
    // recorded-video timeline), and the parameter string some of them carry, by feature id.
    public ArrayList<Integer> supportedFeatures = new ArrayList<Integer>();
    public HashMap<Integer, String> functionParams = new HashMap<Integer, String>();
    // The light app's own name for its entry in a device's menu; empty for the default name.
    public String menuConfig;
    // The light app's open-platform id and the user's open id in it.
    public String appId;
    public String openId;
    // The light app's name, icon and description as its product page shows them.
    public String appName;
    public String iconUrl;
    public String description;
    // The light app's page addresses: its device settings page and its entry page.
    public String settingUrl;
    public String entryUrl;
    // The product's type (2 for products that can recognise faces) and how its firmware is
    // updated (4: the device does not take updates from the app).
    public int productType;
    public int updateType;
    // The page address to open for this opening (a Wi-Fi storage device serves its own page), and
    // the light app id it opens under.
    public String url;
    public int lightAppId;
    // The user's open key in the light app (with appId and openId, what its pages sign in with), the
    // ids the page is opened with (passed on in its address), and the package name of the product's
    // companion phone app.
    public String openKey;
    public ArrayList<String> ids = new ArrayList<String>();
    public String packageName;

    public LightAppSettingInfo() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them. A new field goes at
     * the same position in both methods, or every later field is misread.
     */
    protected LightAppSettingInfo(Parcel in) {
        productId = in.readInt();
        type = in.readInt();
        // readList appends to the list this field already holds.
        in.readList(supportedFeatures, Integer.class.getClassLoader());
        int paramCount = in.readInt();
        for (int i = 0; i < paramCount; i++) {
            functionParams.put(in.readInt(), in.readString());
        }
        menuConfig = in.readString();
        appId = in.readString();
        openId = in.readString();
        appName = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        settingUrl = in.readString();
        entryUrl = in.readString();
        productType = in.readInt();
        updateType = in.readInt();
        url = in.readString();
        lightAppId = in.readInt();
        openKey = in.readString();
        // Fills the ids list this field already holds.
        in.readStringList(ids);
        packageName = in.readString();
    }

    /**
     * The parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(type);
        // writeList tags each element with its type, which readList needs to rebuild the Integers.
        dest.writeList(supportedFeatures);
        // The count goes before the pairs because the reader cannot find the end of the map any
        // other way. Iteration order does not matter, since the pairs are keyed.
        dest.writeInt(functionParams.size());
        for (Map.Entry<Integer, String> param : functionParams.entrySet()) {
            dest.writeInt(param.getKey());
            dest.writeString(param.getValue());
        }
        // writeString carries null as null, so unset strings arrive as null rather than "".
        dest.writeString(menuConfig);
        dest.writeString(appId);
        dest.writeString(openId);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeString(settingUrl);
        dest.writeString(entryUrl);
        dest.writeInt(productType);
        dest.writeInt(updateType);
        dest.writeString(url);
        dest.writeInt(lightAppId);
        dest.writeString(openKey);
        dest.writeStringList(ids);
        dest.writeString(packageName);
    }
}
