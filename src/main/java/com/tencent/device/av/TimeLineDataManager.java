/*
 * Keeps one process-wide, start-sorted list of recorded video time ranges and sends history
 * requests to a device. parseRangeList merges ranges from a JSON reply into that list, dropping
 * exact duplicates. addTimeRange appends single ranges, and reset empties the list and restores
 * baseTime and sdcardFlag. requestHistoryVideoList asks for range lists through a data point.
 * requestVideoFrame asks for playback at a time, either through a video-controller message or a
 * data point depending on the device version.
 */
package com.tencent.device.av;

import android.text.TextUtils;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VideoItemTimeRangeComparator;

public class TimeLineDataManager {
    /**
     * Shared by every caller; parseRangeList and getTimeRanges hand out this same list, not a
     * copy.
     */
    private static ArrayList timeRanges = new ArrayList();
    /**
     * Taken from the sdcard key of the last parsed reply; 1 when that key is absent or after
     * reset.
     */
    public static int sdcardFlag = 1;
    public static long baseTime;

    public static ArrayList parseRangeList(String data) {
        if (TextUtils.isEmpty(data)) {
            // Empty or null input leaves the list untouched and returns it.
            return timeRanges;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                sdcardFlag = jsonObject.optInt("sdcard", 1);
                // sdcardFlag is already updated when a missing rangeList throws here. An exception
                // anywhere skips the sort, leaving earlier additions in the list unsorted.
                JSONArray jsonArray = jsonObject.getJSONArray("rangeList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoItemTimeRange timeRange = new VideoItemTimeRange();
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        if (jsonItem != null) {
                            // Seconds in the reply become milliseconds, so startTime 1500 becomes
                            // 1500000.
                            timeRange.startTime = jsonItem.getLong("startTime") * 1000;
                            timeRange.endTime = jsonItem.getLong("endTime") * 1000;
                            for (int j = 0; j < timeRanges.size(); j++) {
                                VideoItemTimeRange itemTemp = (VideoItemTimeRange) timeRanges.get(j);
                                // A range matching an existing one on both start and end is
                                // dropped; one sharing only the start is kept.
                                if (itemTemp != null && itemTemp.startTime == timeRange.startTime && itemTemp.endTime == timeRange.endTime) {
                                    timeRange = null;
                                    break;
                                }
                            }
                            if (timeRange != null) {
                                timeRanges.add(timeRange);
                            }
                        }
                    }
                    Collections.sort(timeRanges, new VideoItemTimeRangeComparator());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timeRanges;
    }

    public static ArrayList getTimeRanges() {
        return timeRanges;
    }

    public static long getServerTime() {
        return NetConnInfoCenter.getServerTimeMillis();
    }

    public static void requestHistoryVideoList(int cameraID, long time, int rangeType, DeviceInfo info) {
        if (QLog.isColorLevel()) {
            QLog.d("videotest", 2, "getHistoryVideoTimeList:" + time);
        }
        DataPoint pt = new DataPoint();
        pt.mApiName = "set_data_point";
        pt.mDin = info.din;
        pt.mProperityId = 200019;
        try {
            // time is in milliseconds and is sent in seconds, so 90000 becomes 90; rangeType is
            // sent as count and cameraID as channel.
            pt.mValue = new JSONObject().put("lastTime", time / 1000).put("count", rangeType).put("channel", cameraID).put("version", 1).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pt.mValueType = "string";
        TencentIMEngine.sendCCDataPointMsg(pt, 0, info.din, false, 30, 3);
    }

    public static void requestVideoFrame(long playTimeMillis, DeviceInfo device, SmartDeviceAppInterface app) {
        if (QLog.isColorLevel()) {
            QLog.d("videotest", 2, "getHistoryVideoFrame:" + playTimeMillis);
        }
        // SSOBid_Version must parse as a number, or NumberFormatException is thrown. Above 1.3 the
        // frame request goes through the video controller and no data point is sent.
        if (Double.parseDouble(device.SSOBid_Version) > 1.3d) {
            byte[] sendArgs = TencentIMEngine.formVideoOperation(TencentIMEngine.getSelfUin(), DeviceUtils.getOwnerNameOrDefault(app), 1, (int) (playTimeMillis / 1000));
            DeviceVideoController.getInstance().sendTransferMsg(sendArgs);
            if (QLog.isColorLevel()) {
                QLog.d("videotest", 2, "multi video sync msg ## getHistoryVideoFrame time=" + System.currentTimeMillis() + ",playTimeMillis=" + playTimeMillis);
                return;
            }
            return;
        }
        // baseTime is fixed on first use at the current time minus 1814400000 ms and reused by
        // every later request until reset.
        if (baseTime == 0) {
            baseTime = System.currentTimeMillis() - 1814400000;
        }
        DataPoint pt = new DataPoint();
        pt.mApiName = "set_data_point";
        pt.mDin = device.din;
        pt.mProperityId = 200020;
        try {
            pt.mValue = new JSONObject().put("playTime", playTimeMillis / 1000).put("baseTime", baseTime).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pt.mValueType = "string";
        TencentIMEngine.sendCCDataPointMsg(pt, 0, device.din, false, -1, 3);
    }

    public static void addTimeRange(long startTime, long endTime) {
        VideoItemTimeRange range = new VideoItemTimeRange();
        range.startTime = startTime;
        range.endTime = endTime;
        timeRanges.add(range);
        // Uses VideoItemTimeRange's natural order by start time; unlike parseRangeList, it does
        // not check for duplicates.
        Collections.sort(timeRanges);
    }

    public static void reset() {
        timeRanges.clear();
        baseTime = 0;
        sdcardFlag = 1;
    }
}
