package unnamed;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备的丢失与上报状态
 */
public class DeviceReportState {

    /**
     * Device Id
     */
    public long din;

    /**
     * Device SerialNum
     */
    public String serialNum;

    public int mode;

    /**
     * 上次报警上报时间
     */
    public long reportTime;

    public int state;

    /**
     * 上次发现丢失状态。
     */
    public boolean  lost ;

    /**
     * 丢失状态是否已经上报
     */
    public boolean  lostReported ;

    /**
     * 上次发现设备的时间
     */
    public long lastFoundTime;

    /**
     * 上次本地通知状态。0：未通知，1：提示丢失，2：恢复
     */
    public int  localNotify;                   // used to control local prompt

    /**
     * Fields are read in order; on any JSON error the rest keep their defaults. Lost is read
     * from "islost" and is true when that key is absent.
     */
    public DeviceReportState(JSONObject jsonobject)
    {
        try
        {
            din = jsonobject.getLong("din");
            serialNum = jsonobject.getString("sn");
            reportTime = jsonobject.getLong("reporttime");
            lastFoundTime = jsonobject.getLong("lastfoundtime");
            lost = jsonobject.optBoolean("islost", true);
            lostReported = jsonobject.getBoolean("lostreported");
            localNotify = jsonobject.getInt("localnotify");
            return;
        }
        catch(Throwable throwable)
        {
            return;
        }
    }

    /**
     * DeviceReportState constructor
     * the device starts out marked as lost
     * @param l device id
     */
    public DeviceReportState(long l)
    {

        reportTime = 0L;
        din = l;
        serialNum = "";
        lost = true;
        lostReported = true;
        localNotify = 0;
    }

    /**
     * Found clears both lost flags and stamps the current time.
     */
    public void markFound()
    {
        lost = false;
        lostReported = false;
        lastFoundTime = (new Date()).getTime();
    }

    /**
     * Lost only resets the reported flag on a change from found, so repeat calls do not trigger
     * re-reporting.
     */
    public void markLost()
    {
        if(!lost)
        {
            lost = true;
            lostReported = false;
        }
    }

    /**
     * True when the local prompt does not match the state: lost needs 1, found needs 2.
     */
    public boolean needsNotify()
    {
        return lost && localNotify != 1 || !lost && localNotify != 2;
    }

    public boolean isLostUnreported()
    {
        return lost && !lostReported;
    }

    /**
     * Writes "islost" for the current state; errors skip the entry without throwing.
     */
    public void appendJson(JSONArray jsonarray)
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("din", din);
            jsonobject.put("sn", serialNum);
            jsonobject.put("reporttime", reportTime);
            jsonobject.put("lastfoundtime", lastFoundTime);
            jsonobject.put("islost", lost);
            jsonobject.put("lostreported", lostReported);
            jsonobject.put("localnotify", localNotify);
            jsonarray.put(jsonobject);
            return;
        }
        catch(Throwable throwable)
        {
            return;
        }
    }
}
