/*
 * Parcelable message that carries one OTA step between components: a command code, the package's
 * md5, url and size, its texts, version and step data, download progress, and a result code with
 * an error message. The command and result codes are plain mutable statics filled in by the static
 * block. The step codes are compile-time constants. writeToParcel fixes the wire order of the
 * sixteen fields, and CREATOR is the object that rebuilds instances from a Parcel.
 */
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.OtaMsgPkgCreator;

public class OtaMsgPkg
  implements Parcelable
{
  /**
   * Declared as 0 and overwritten in the static block below, so once the class is initialized the
   * command codes run from 1 to 9. Being non-final, they are read at run time rather than inlined
   * into callers.
   */
  public static int CMD_OTA_DOWNLOAD_COMPLETE = 0;
  public static int CMD_OTA_DOWNLOAD_PROGRESS = 0;
  public static int CMD_OTA_NOTIFY = 0;
  public static int CMD_OTA_NOTIFY_AND_START = 0;
  public static int CMD_OTA_QUERY_OTA_STATE = 0;
  public static int CMD_OTA_REPORT_RESULT = 0;
  public static int CMD_OTA_RESET_STEP = 0;
  public static int CMD_OTA_START_OTA = 0;
  public static int CMD_OTA_STOP_DOWNLOAD = 0;
  public static final Parcelable.Creator CREATOR;
  /**
   * Unlike the command codes, the step values 1 to 7 are final and are copied into any code that
   * uses them when that code is compiled.
   */
  public static final int OTA_STEP_DOING = 5;
  public static final int OTA_STEP_DOWNLOADED = 3;
  public static final int OTA_STEP_DOWNLOADING = 2;
  public static final int OTA_STEP_DOWNLOAD_ERROR = 4;
  public static final int OTA_STEP_NULL = 1;
  public static final int OTA_STEP_RESULT_ERROR = 7;
  public static final int OTA_STEP_RESULT_OK = 6;
  /**
   * These become 0 for OK and 1 for ERROR in the static block.
   */
  public static int OTA_RESULT_OK = 0;
  public static int OTA_RESULT_ERROR = 0;
  public int cmd;
  public String desc;
  public String errorMsg;
  public long from;
  public String md5;
  public long pkgProgress;
  public long pkgProgressMax;
  public long pkgSize;
  public int resultCode;
  public int targetVer;
  public String title;
  public int curStep;
  public int stepTimestamp;
  public int otaVersion;
  public int replaceTimeout;
  public String url;

  static
  {
    CMD_OTA_QUERY_OTA_STATE = 1;
    CMD_OTA_NOTIFY = 2;
    CMD_OTA_DOWNLOAD_PROGRESS = 3;
    CMD_OTA_DOWNLOAD_COMPLETE = 4;
    CMD_OTA_START_OTA = 5;
    CMD_OTA_REPORT_RESULT = 6;
    CMD_OTA_STOP_DOWNLOAD = 7;
    CMD_OTA_RESET_STEP = 8;
    CMD_OTA_NOTIFY_AND_START = 9;
    OTA_RESULT_OK = 0;
    OTA_RESULT_ERROR = 1;
    CREATOR = new OtaMsgPkgCreator();
  }

  public OtaMsgPkg()
  {
  }

  /**
   * Parameters come in the same order in which writeToParcel writes the fields.
   */
  public OtaMsgPkg(long from, int cmd, String md5, String url, long pkgSize, String title, String desc, int targetVer, int curStep, int stepTimestamp, int otaVersion, long pkgProgress, long pkgProgressMax, int resultCode, String errorMsg, int replaceTimeout)
  {
    this.from = from;
    this.cmd = cmd;
    this.md5 = md5;
    this.pkgSize = pkgSize;
    this.url = url;
    this.title = title;
    this.desc = desc;
    this.targetVer = targetVer;
    this.curStep = curStep;
    this.stepTimestamp = stepTimestamp;
    this.otaVersion = otaVersion;
    this.pkgProgress = pkgProgress;
    this.pkgProgressMax = pkgProgressMax;
    this.resultCode = resultCode;
    this.errorMsg = errorMsg;
    this.replaceTimeout = replaceTimeout;
  }

  /**
   * Returns 0 because the message holds no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * Parcel stores no field names, so anything reading this data must read the same types in
   * exactly this order; adding or moving a field here means changing the reader to match. Null
   * strings are allowed, since Parcel.writeString accepts null.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.from);
    parcel.writeInt(this.cmd);
    parcel.writeString(this.md5);
    parcel.writeString(this.url);
    parcel.writeLong(this.pkgSize);
    parcel.writeString(this.title);
    parcel.writeString(this.desc);
    parcel.writeInt(this.targetVer);
    parcel.writeInt(this.curStep);
    parcel.writeInt(this.stepTimestamp);
    parcel.writeInt(this.otaVersion);
    parcel.writeLong(this.pkgProgress);
    parcel.writeLong(this.pkgProgressMax);
    parcel.writeInt(this.resultCode);
    parcel.writeString(this.errorMsg);
    parcel.writeInt(this.replaceTimeout);
  }
}
