/*
 * Holds one step report (din, two step counts, a report time and a duration) and converts it to
 * and from org.json objects. The JSON constructor reads each key with a zero default, so missing
 * keys leave fields at 0 instead of failing. The no-arg constructor stamps reportTime with the
 * current wall-clock millis instead. appendTo and toJsonString write the same five keys that the
 * JSON constructor reads back.
 */
package com.tencent.device.qfind;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceStepsInfo
{
    public long din;
    public int wSteps;
    public int rSteps;
    public long reportTime;
    public int duration;
    
    public DeviceStepsInfo()
    {
        din = 0L;
        wSteps = 0;
        rSteps = 0;
        reportTime = System.currentTimeMillis();
        duration = 0;
    }
    
    public DeviceStepsInfo(JSONObject jsonobject)
    {
        try
        {
            // optLong/optInt fall back to the default when a key is absent or not convertible; a
            // null jsonobject throws here and is caught, leaving every field at 0.
            din = jsonobject.optLong("din", 0L);
            wSteps = jsonobject.optInt("wSteps", 0);
            rSteps = jsonobject.optInt("rSteps", 0);
            // A missing reportTime becomes 0 here, not the current time as in the no-arg
            // constructor.
            reportTime = jsonobject.optLong("reportTime", 0L);
            duration = jsonobject.optInt("duration", 0);
            return;
        }
        catch (Exception e) {}
    }
    
    public void appendTo(JSONArray jsonarray)
    {
        try
        {
            JSONObject localJSONObject = new JSONObject();
            // putOpt skips null values, but these boxed primitives are never null, so all five
            // keys are written.
            localJSONObject.putOpt("din", Long.valueOf(din));
            localJSONObject.putOpt("wSteps", Integer.valueOf(wSteps));
            localJSONObject.putOpt("rSteps", Integer.valueOf(rSteps));
            localJSONObject.putOpt("reportTime", Long.valueOf(reportTime));
            localJSONObject.putOpt("duration", Integer.valueOf(duration));
            // Any failure, including a null jsonarray, is swallowed and no entry is added.
            jsonarray.put(localJSONObject);
            return;
        }
        catch (Exception e) {}
    }
    
    public String toJsonString()
    {
        String str = "";
        try
        {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.putOpt("din", Long.valueOf(din));
            localJSONObject.putOpt("wSteps", Integer.valueOf(wSteps));
            localJSONObject.putOpt("rSteps", Integer.valueOf(rSteps));
            localJSONObject.putOpt("reportTime", Long.valueOf(reportTime));
            localJSONObject.putOpt("duration", Integer.valueOf(duration));
            str = localJSONObject.toString();
            return str;
        }
        catch (Exception localException) {}
        // Failure yields an empty string rather than null.
        return "";
    }
}
