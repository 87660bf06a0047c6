/*
 * Receives the SmartDevice_SendSharpMsg broadcast and forwards its byte payload to the target uin
 * through the wrapped receiver's network channel.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.av.DeviceSharpMsgReceiver;
import com.tencent.qphone.base.util.QLog;

/*
 * 监听发送sharp消息的广播, 通过qq发送sharp消息
 */
public class SharpMsgReceiver extends BroadcastReceiver {
    final DeviceSharpMsgReceiver receiver;
    
    public SharpMsgReceiver(DeviceSharpMsgReceiver receiver){
        this.receiver = receiver;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action match ignores case; broadcasts with any other action do nothing.
        if( intent.getAction().equalsIgnoreCase("SmartDevice_SendSharpMsg") )
        {
            Bundle msgData = intent.getBundleExtra("msgData");
            byte[] sharpMsg = msgData.getByteArray("value");
            // A missing uin defaults to 0 and is sent as is.
            long toUin = msgData.getLong("uin",0);
            
            // With no network channel the message is dropped without logging.
            if(receiver.netChannel!=null){
                if( QLog.isColorLevel() ) {
                    QLog.d("smartdevice::sharp_msg_receiver", 2, "recv broadcast: send sharp msg through qq");
                }
                receiver.netChannel.sendSharpCMD(sharpMsg, toUin, false);
            }
        }
    }
}
