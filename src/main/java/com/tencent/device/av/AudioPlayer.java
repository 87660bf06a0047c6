/*
 * Runs as a thread that plays incoming device audio frames as PCM on an AudioTrack. onNotifyData
 * passes each frame to handleFrame, which fixes the stream to one of two formats on the first
 * frame, builds the ring buffer, the decoder and the track from that frame's header, and queues
 * payload into the buffer. startTimer runs a timer task every 55 ms, and pumpAudio drains the
 * buffer through the AMR wrapper or convertTRAE2PCM into the track. release, which stopTimer
 * calls, frees the track and decoders and resets the format fields so the next frame is treated as
 * the first again.
 */
package com.tencent.device.av;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.utils.Amr2PcmWrapper;
import com.tencent.qphone.base.util.QLog;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AudioRingBuffer;
import unnamed.PlaybackTimerTask;
import unnamed.PlayerHandler;

public class AudioPlayer extends Thread
{
	private static final String LOG_TAG = "smartdevice::av.audio_player";
	private Context context;
	private static final int MSG_START = 101;
	private static final int MSG_PAUSE = 102;
	private static final int MSG_RESUME = 103;

	/**
	 * 0 means no frame has been accepted yet, 1 means frames carry the 12/1/7 header, and 2 covers
	 * every other frame, which is sent down the TRAE path.
	 */
	private static final int AUDIO_TYPE_NONE = 0;
	private static final int AUDIO_TYPE_AMR = 1;
	private static final int AUDIO_TYPE_TRAE = 2;
	/**
	 * Three bytes is the minimum frame size handleFrame accepts; each TRAE frame is queued behind
	 * a four-byte length prefix.
	 */
	private static final int FRAME_HEADER_SIZE = 3;
	private static final int LENGTH_PREFIX_SIZE = 4;
	private AudioTrack audioTrack;
	private AudioRingBuffer ringBuffer;
	private Amr2PcmWrapper amrDecoder;
	private Timer timer;
	private int sampleRate;
	private int bitDepth;
	private int channelCount;
	private int codecType;
	private Handler handler;
	private long startTimestamp;
	private long timestampMs;
	private AudioPlayer$OnAudioTypeCallback audioTypeCallback;
	private int audioType = AUDIO_TYPE_NONE;

	public int defaultSampleRate = 8 * 1000;

	public static int getAudioType(AudioPlayer player) {
		return player.audioType;
	}

	public AudioPlayer(Context context) {
		this.timer = new Timer();
		this.context = context;
	}

	/**
	 * The first frame's sample rate must equal one of these values, otherwise handleFrame falls
	 * back to 8000.
	 */
	private int[] SUPPORTED_SAMPLE_RATES = { 96000, 88200, 64000, 48000,
			44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

	public native static byte[] convertAMRNB2PCM(byte[] data);

	public native static int getSampleRate();

	public native static int getChannels();

	public native static byte[] convertADPCM2PCM(byte[] data);

	public native static byte[] convertAAC2PCM(byte[] aac);

	public native static byte[] convertTRAE2PCM(byte[] data);

	public native static int[] analyzeTRAEHeader(byte[] data);

	public native static boolean closeAACCConvert();

	private boolean firstFrame = true;

	/**
	 * A channelCount of 1 picks mono and anything else stereo; a bitDepth of 8 picks 8-bit and
	 * anything else 16-bit. If construction throws, audioTrack stays null and pumpAudio does
	 * nothing.
	 */
	private void initAudioTrack()
	{
		if (QLog.isColorLevel()) {
		QLog.d(LOG_TAG, QLog.CLR, "samplerate=" + this.sampleRate
				+ ", channelNum=" + this.channelCount + ", bitnum="
				+ this.bitDepth);
		}
		try {
		int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
				this.channelCount == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO
						: AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				this.bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT
						: AudioFormat.ENCODING_PCM_16BIT);
		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				this.sampleRate,
				this.channelCount == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO
						: AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				this.bitDepth == 8 ? AudioFormat.ENCODING_PCM_8BIT
						: AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		this.audioTrack.play();
		} catch (Exception e) {
			if (QLog.isColorLevel()) {
				QLog.d(LOG_TAG, QLog.CLR, "init audioTrack exception");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Frames that are null, shorter than 3 bytes, or whose dataSize exceeds the array length are
	 * dropped.
	 */
	private void handleFrame(byte[] data, int dataSize)
	{
		if ((data == null) || (dataSize < FRAME_HEADER_SIZE)
				|| (dataSize > data.length)) {
			return;
		}
		int nFirst = 0xFF & data[0];
		int magicEnd = 0xFF & data[1];
		int codecType = 0xFF & data[2];
		if ((nFirst == 12) && (magicEnd == 1) && (codecType == 7)) {
			// Byte 0 (12) is treated as the header length, so a frame shorter than 12 bytes is
			// dropped.
			if (dataSize < nFirst) {
				return;
			}
			// The first matching frame fixes the type at 1; once the type is 2, such frames are
			// logged and dropped.
			if ((audioType == 0) || (audioType == 1)) {
				audioType = 1;
				if (audioTypeCallback != null)
					audioTypeCallback.onAudioTypeChanged(audioType);
			} else {
				if (QLog.isColorLevel()) {
					QLog.d("audioType", QLog.CLR, "change audioType from:"
							+ audioType + " to:" + 1);
				}
				return;
			}
			if ((codecType >= 1) && (codecType <= 7)) {
				if (this.firstFrame) {
					// Bytes are signed, so data[6] = 16 gives 16000, which is supported. data[6] =
					// 44 gives 44000, which is not in the list and becomes 8000, and any byte of
					// 128 or more gives a negative rate that also becomes 8000.
					this.channelCount = data[5];
					this.sampleRate = (data[6] * 1000);
					this.bitDepth = data[7];
					if ((this.channelCount != 1) && (this.channelCount != 2)) {
						this.channelCount = 1;
					}
					boolean bValid = false;
					for (int i = 0; i < this.SUPPORTED_SAMPLE_RATES.length; i++) {
						bValid = this.sampleRate == this.SUPPORTED_SAMPLE_RATES[i];
						if (bValid) {
							break;
						}
					}
					if (!bValid) {
						this.sampleRate = 8000;
					}
					if ((this.bitDepth != 8) && (this.bitDepth != 16)) {
						this.bitDepth = 16;
					}
					this.codecType = codecType;
					// The buffer and decoder are built once from this first frame's codec and
					// rate, and later frames reuse them.
					this.ringBuffer = new AudioRingBuffer(this,
							this.codecType, 0, this.sampleRate);
					this.amrDecoder = new Amr2PcmWrapper(this.context,
							this.codecType);
					initAudioTrack();
					this.firstFrame = false;

					if (QLog.isColorLevel()) {
						QLog.d("audioType", QLog.CLR,
								"AudioPlayer firstFrame videoType="
										+ audioType);
					}
				}
				// Only the payload after the header is queued; for example, a 332-byte frame
				// queues 320 bytes starting at offset 12.
				this.ringBuffer.writeData(data, nFirst, dataSize - nFirst);
			}
			return;
		} else if ((audioType == 0) || (audioType == 2)) {
			audioType = 2;
			if (audioTypeCallback != null)
				audioTypeCallback.onAudioTypeChanged(audioType);
		} else {
			if (QLog.isColorLevel()) {
				QLog.d("audioType", QLog.CLR, "change audioType from:"
						+ audioType + " to:" + 2);
			}
			return;
		}
		if (this.firstFrame) {
			// analyzeTRAEHeader returns the sample rate at index 0 and the channel count at index
			// 1. A non-positive rate drops the frame and leaves firstFrame true, so the next frame
			// is tried again. The buffer is sized with this first frame's dataSize.
			int[] sampleRateAndChannels = analyzeTRAEHeader(data);
			if (sampleRateAndChannels[0] <= 0)
				return;
			this.channelCount = sampleRateAndChannels[1];
			this.sampleRate = sampleRateAndChannels[0];
			this.bitDepth = 16;
			this.ringBuffer = new AudioRingBuffer(this, 0,
					dataSize, this.sampleRate);
			initAudioTrack();
			this.firstFrame = false;

			if (QLog.isColorLevel()) {
				QLog.d("audioType", QLog.CLR,
						"AudioPlayer firstFrame videoType=" + audioType);
			}
		}
		// The whole frame is stored behind its length; for example, a 100-byte frame is written as
		// 104 bytes.
		byte[] lengthPrefix = DeviceUtils.intToBytes(dataSize);
		byte[] trae = new byte[dataSize + LENGTH_PREFIX_SIZE];
		System.arraycopy(lengthPrefix, 0, trae, 0, LENGTH_PREFIX_SIZE);
		System.arraycopy(data, 0, trae, LENGTH_PREFIX_SIZE, dataSize);
		this.ringBuffer.writeData(trae, 0, trae.length);
	}

	/**
	 * This can succeed only once per instance: scheduling the same TimerTask again, or using the
	 * Timer after stopTimer cancels it, throws IllegalStateException.
	 */
	public int startTimer() {
		if (this.ringBuffer != null)
			this.ringBuffer.clear();
		this.timer.schedule(this.timerTask, 0L, 55L);
		return 1;
	}

	public int stopTimer() {
		this.timer.cancel();
		release();
		return 1;
	}

	public int pausePlayback() {
		if (this.audioTrack != null) {
			try {
				this.audioTrack.pause();
				// flush drops audio that was written but not yet played, so resumePlayback
				// continues with new data only.
				this.audioTrack.flush();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	public int resumePlayback() {
		if (this.audioTrack != null) {
			try {
				this.audioTrack.play();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

	public void onNotifyData(Bundle bundle) {
		if (bundle != null) {
			byte[] dataValue = bundle
					.getByteArray("NotifyDataValue");
			// A missing length defaults to 0, which handleFrame rejects as shorter than 3 bytes.
			int dataLen = bundle.getInt("NotifyDataLength",
					0);
			handleFrame(dataValue, dataLen);
		}
	}

	public void setVolume(float rate) {
		if (this.audioTrack != null)
			this.audioTrack.setStereoVolume(rate, rate);
	}

	@Override
	public void run() {
		// The handler is bound to this thread's looper, so it exists only after start() has run
		// this method; loop() then blocks until the looper quits.
		Looper.prepare();
		this.handler = new PlayerHandler(this);
		Looper.loop();
	}

	/**
	 * Synchronized with pumpAudio, so the timer thread cannot write to a track while it is being
	 * released; closeAACCConvert runs whatever the audio type.
	 */
	public synchronized void release() {
		if (this.ringBuffer != null)
			this.ringBuffer.clear();
		if (this.audioTrack != null) {
			this.audioTrack.stop();
			this.audioTrack.release();
			this.audioTrack = null;
		}
		if (this.amrDecoder != null)
			this.amrDecoder.release();
		closeAACCConvert();
		this.firstFrame = true;
		this.channelCount = 0;
		this.sampleRate = 0;
		this.bitDepth = 0;
	}

	private TimerTask timerTask = new PlaybackTimerTask(this);

	public synchronized void pumpAudio() {
		if ((this.ringBuffer == null) || (this.ringBuffer.dataLength == 0)
				|| (this.audioTrack == null)) {
			return;
		}
		this.ringBuffer.logStatus();
		// Each read uses a scratch buffer of unitCount * 10 bytes; type 1 decodes one read, and
		// type 2 runs up to five reads.
		byte[] outSrc = new byte[this.ringBuffer.unitCount * 10];
		if ((audioType == 1) && (this.amrDecoder != null)) {
			int outSrcLen = this.ringBuffer.readData(FRAME_HEADER_SIZE, outSrc, 0);
			if (outSrcLen != 0) {
				byte[] outDst = this.amrDecoder.decode(outSrc, outSrcLen);
				if (outDst != null)
					this.audioTrack.write(outDst, 0, outDst.length);
			}
		} else if (audioType == 2) {
			// The test i-- > 0 passes for i = 5, 4, 3, 2 and 1, so there are at most five reads,
			// and the loop stops early once readData returns 0.
			for (int i = 5; (i-- > 0)
					&& (this.ringBuffer.readData(1, outSrc, 0) != 0);) {
				byte[] data = convertTRAE2PCM(outSrc);
				if (data != null)
					this.audioTrack.write(data, 0, data.length);
			}
		}
	}

	public void setAudioTypeCallback(
			AudioPlayer$OnAudioTypeCallback audioTypeCallback) {
		// Only one callback is kept; passing null stops the notifications.
		this.audioTypeCallback = audioTypeCallback;
	}
}
