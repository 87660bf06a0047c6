/*
 * Plays a message encoded as sound. It prepares the helper's AudioTrack and converts the message
 * bytes into 16-bit samples at the track's sample rate. It then writes the whole sample array to
 * the track repeatedly, with a one-second pause between passes, until the helper's playing flag
 * becomes false. After that, the track is stopped and released.
 */
package unnamed;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.VoiceLinkHelper;
import com.tencent.qphone.base.util.QLog;

public class VoicePlaybackThread extends Thread {
	final byte[] msgData;
	final byte[] msgKey;
	final int msgType;
	final short voiceId;
	final VoiceLinkHelper helper;
	public VoicePlaybackThread(VoiceLinkHelper helper,byte[] msgData,byte[] msgKey1,int msgType,
			short voiceId) {
		this.helper = helper;
		this.msgData = msgData ;
		this.msgKey = msgKey1;
		this.msgType = msgType;
		this.voiceId = voiceId;
	}
	
	@Override
	public void run() {
		int sampleRate = VoiceLinkHelper.initAudioTrack(helper);
		// A buffer size that is not positive ends the thread without playing. Otherwise the size
		// is halved and stored back on the helper, for example 4096 becomes 2048, and that value
		// is used as the write chunk size.
		if(VoiceLinkHelper.getBufferSize(helper) > 0) {
			VoiceLinkHelper.setBufferSize(helper,(int)(VoiceLinkHelper.getBufferSize(helper)/2.0));
			SmartDeviceReport.report(null, "Voice_Link_SampleRate", 0, sampleRate, 0);
			short[] voice = TencentIMEngine.convertMsg2Voice(msgData,msgKey,msgType,voiceId,sampleRate);
		    
			if( (voice == null) || (voice.length == 0)) {
				return ;
			}
			if(QLog.isColorLevel()){
				QLog.d(VoiceLinkHelper.getTag(),2,
						"wav length=" + voice.length
						+ ",bufferSize=" + VoiceLinkHelper.getBufferSize(helper)
						+ ",sampleRate=" + sampleRate);
			}
			int offsetsize = 0 ;
			
	    	try {
	    		VoiceLinkHelper.getAudioTrack(helper).play();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// If play throws, the thread returns before the playing flag is set.
				return;
			}

			VoiceLinkHelper.setPlaying(helper,true);
			
			// 播放期间循环重复写入整段语音
			while(VoiceLinkHelper.isPlaying(helper)) {
				offsetsize = 0 ;
				// The flag is checked inside each pass, so playback can stop partway through the
				// samples.
				while(offsetsize < voice.length && VoiceLinkHelper.isPlaying(helper)) {
					// Each pass writes full chunks and then one shorter tail. For example, 5000
					// samples with a 2048 chunk are written as 2048, 2048 and 904.
					if(( voice.length - offsetsize) >= VoiceLinkHelper.getBufferSize(helper)) {
						VoiceLinkHelper.getAudioTrack(helper).write(voice, offsetsize, VoiceLinkHelper.getBufferSize(helper));
						offsetsize += VoiceLinkHelper.getBufferSize(helper);
					} else {
						VoiceLinkHelper.getAudioTrack(helper).write(voice, offsetsize, voice.length-offsetsize);
						offsetsize = voice.length;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	    	try {
	    		VoiceLinkHelper.getAudioTrack(helper).stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			VoiceLinkHelper.getAudioTrack(helper).release();

		} 
	}
}
