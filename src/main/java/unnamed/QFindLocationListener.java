/*
 * Finishes a QFind location request. On success it builds a ReqReportDevs from the business's
 * device list plus the GPS fix and sends it as QFindSvc.ReqReportAroundDevs. In every case it
 * clears the business's reporting flag.
 */
package unnamed;

import com.tencent.device.ipc.SmartDeviceMSFHandler;
import com.tencent.device.qfind.QFindPushBusiness;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.qphone.base.util.QLog;

import java.util.List;

import tencent.im.oidb.qfind.QFind;

public class QFindLocationListener extends SosoInterface.OnLocationListener {

    public QFindLocationListener(QFindPushBusiness qfindbusiness, int i, boolean flag, boolean flag1, long l, boolean flag2,
                                 boolean flag3, String s) {
        super(i, flag, flag1, l, flag2, flag3, s);
        business = qfindbusiness;
    }

    public void onLocationFinish(int i, SosoInterface.SosoLbsInfo sosolbsinfo) {
        // Any nonzero result means there is no fix, so nothing is sent.
        if (i != 0) {
            business.reporting = false;
            if (QLog.isColorLevel()) {
                QLog.i("QFindPushBusiness", 2, (new StringBuilder()).append("Soso startLocation over  error = ").append(i).toString());
            }
            return;
        }
        try {
            QFind.ReqReportDevs reqreportdevs = new QFind.ReqReportDevs();
            List list = business.getDeviceInfoList();
            reqreportdevs.dev_infos.set(list);
            QFind.DeviceLoc deviceloc = new QFind.DeviceLoc();
            deviceloc.gps_type.set(1);
            // Degrees are scaled by 1E06 and truncated to int, so a latitude of 31.5 becomes
            // 31500000.
            deviceloc.lat.set(Double.valueOf(sosolbsinfo.location.latitude * 1E06).intValue());
            deviceloc.lon.set(Double.valueOf(sosolbsinfo.location.longitude * 1E06).intValue());
            reqreportdevs.dev_loc.set(deviceloc);
            // A random value in 0..65534 is passed as the second argument, and that value plus one
            // as the fourth.
            int ii = (int)(Math.random() * 65535);
            SmartDeviceMSFHandler.getInstance().sendRequest("QFindSvc.ReqReportAroundDevs", ii, reqreportdevs.toByteArray(), ii + 1);
            if (QLog.isColorLevel()) {
                QLog.i("QFindPushBusiness", 2, (new StringBuilder()).append("SendReqReportAroundDevs  report over size:  ").append(list.size()).toString());
            }
        } catch (Throwable throwable) {
            // Build or send failures are only printed and logged, and the flag is still cleared
            // below.
            throwable.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.i("QFindPushBusiness", 2, (new StringBuilder()).append("SendReqReportAroundDevs  report exception :   ").append(throwable.toString()).toString());
            }
        }
        business.reporting = false;
    }

    final QFindPushBusiness business;
}
