/*
 * Turns group audio/video engine messages into calls on the owning control object's video
 * controller, running on whatever looper it was built with. Each message carries an event code in
 * what and an AudioFrame in obj, whose fields are read under local names. The switch then picks
 * either a controller callback or a static helper on the control object. Nothing is dispatched
 * until a message, a video controller and a frame are all present.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.av.gaudio.AVUserInfo;
import com.tencent.device.av.DeviceGAudioCtrl;
import com.tencent.qphone.base.util.QLog;

public class GAudioEventHandler extends Handler
{
    final DeviceGAudioCtrl ctrl;

    public GAudioEventHandler(DeviceGAudioCtrl ctrl, Looper looper)
    {
        super(looper);
        this.ctrl = ctrl;
    }
    
    @Override
    public synchronized void handleMessage(Message msg)
    {
        if (msg == null) 
        {
            if (QLog.isColorLevel())
            {
                QLog.e("SDVideo::DeviceGAudioCtrl", 2, "sdvideo multi ## handleMessage-->Message is empty!");
            }
            return;
        }

        // Checked before the frame is read because every branch except 124 and 125 goes through
        // videoController; a null controller drops the message even for those two.
        if (ctrl.videoController == null) 
        {
            if (QLog.isColorLevel())
            {
                QLog.e("SDVideo::DeviceGAudioCtrl", 2, "sdvideo multi ## handleMessage-->videoController = null");
            }
            return;
        }

        int what = msg.what;
        // obj must be an AudioFrame or null; any other type makes this cast throw.
        AudioFrame params = (AudioFrame)msg.obj;
        if (params == null) 
        {
            if (QLog.isColorLevel())
            {
                QLog.e("SDVideo::DeviceGAudioCtrl", 2, "sdvideo multi ## handleMessage-->AudioFrame is null");
            }
            return;
        }

        // Frame fields are bound to event names: sendTime is passed on as the group id, length as
        // the relation type, seq as the sub type and timestamp as info; codec is read into extra
        // but no branch uses it.
        byte[] detail = params.payload;
        long info = params.timestamp;
        long groupID = params.sendTime;
        int multiAVType = params.type;
        int subType = params.seq;
        int relationType = params.length;
        int extra = params.codec;

        // Events 61, 124 and 125 are left out of this log line; every other code, including
        // unknown ones, is logged here.
        if (what != 61 && what != 124 && what != 125)
        {
            QLog.d("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## multi recieve event=" + what);
        }
        switch (what)
        {
            case 30:
            {
                QLog.d("SDVideo", 1, "sdvideo multi ## step1 sucess for create room");
                ctrl.videoController.onCreateSuccess(groupID);
                break;
            }
            case 31:
            case 32:
            {
                QLog.d("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## multi step1 fail for create room");
                // Both 31 and 32 close the session through onMultiClose with 17 as the third
                // argument; the enter failures pass 16 and the timeout 15 on the same path.
                ctrl.videoController.onMultiClose(relationType, groupID, 17);
                break;
            }

            case 33:
            {
                QLog.d("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## multi step1 sucess for enter room");
                ctrl.videoController.onEnterSuccess(groupID, relationType);
                break;
            }
            case 34:
            case 35:
            {
                QLog.d("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## multi step1 fail for enter room");
                ctrl.videoController.onMultiClose(relationType,groupID, 16);
                break;
            }
	    case 39:
	    {
                QLog.e("SDVideo::DeviceGAudioCtrl", 1, "sdvideo ## multi connect timeout ");
		ctrl.videoController.onMultiClose(relationType, groupID, 15);
		break;
	    }

            case 61:
            {
                // Forwards the frame timestamp, relation type and seq; the event code 61 is passed
                // as a fixed first argument.
                ctrl.videoController.onVideoDataReceived(61, info, relationType, subType);
                break;
            }

            case 70:
            case 71:
            {
                if (detail != null) 
                {
                	AVUserInfo uInfo = DeviceGAudioCtrl.readAVUserInfo(ctrl, detail, detail.length);
                	if(uInfo != null)
                	{
                		// what == 70 passes true and 71 passes false; a detail that readAVUserInfo
                		// cannot turn into user info is dropped without a call.
                		ctrl.videoController.onRoomUserChange(what == 70, uInfo.account);
                	}
                }
                break;
            }
             

            case 72:
            {
                if (detail != null) 
                {
                    // The long read from detail, not the frame's length field, is what
                    // startRemoteVideoRecv receives.
                    long relationTypeIn = DeviceGAudioCtrl.readLong(ctrl, detail);
                    ctrl.videoController.startRemoteVideoRecv(relationTypeIn);
                }
                break;
            }
            case 124:
            {
                DeviceGAudioCtrl.dispatchAudioData(ctrl, detail);
                break;
            }
            case 125:
            {
            	DeviceGAudioCtrl.dispatchTransferMsg(ctrl, detail);
                break;
            }
            case 109: // video source type changed
                    // detail must hold at least 8 bytes, the size of a long, before readLongValue
                    // reads the peer uin from it; shorter or missing payloads are logged and
                    // skipped.
                    if (( detail == null) || (detail.length < 8))
                    {
                        QLog.e("SDVideo::DeviceGAudioCtrl", 2, "sdvideo multi ## GroupId= "+ groupID+" multiAVType=" + multiAVType+ " MultiSubType=" 
                        				+ subType+ " relationType=" +relationType+ " info="
                                        + info+ " eventId="+what + " detail==null"+ (detail == null));
                            break;
                    }
                    
                    String strMsg = "";
                    long peerUin = DeviceGAudioCtrl.readLongValue(ctrl, detail);

                    if (QLog.isColorLevel())
                    {
                        strMsg = "sdvideo multi ## EM_SDK_EVENT_ID_GROUP_VIDEO_SRC_TYPE_CHANGE-->" + "videoSrcType=" + info + "uin =" + peerUin;
                        QLog.d("SDVideo::DeviceGAudioCtrl", 2, strMsg);
                    }
                    
                    // The timestamp field is narrowed to int and passed first; the peer uin comes
                    // from detail and the group id from sendTime.
                    ctrl.videoController.onUserExit((int)info, relationType, peerUin,groupID);
                    break;
           
            default:
            {
                // Unknown codes are logged at error level and otherwise ignored; the break after
                // this block ends the switch.
                QLog.e("SDVideo::DeviceGAudioCtrl", 1, "sdvideo multi ## recieve event=" + what +", ignore it");
            }
            break;
        }
    }
}
