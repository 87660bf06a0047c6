/*
 * Captures 16-bit microphone PCM on its own thread, cuts it into fixed-size frames, encodes each
 * frame and hands the result to an AudioRecvCallBack. Calls go in this order: initRecord (which
 * also fixes the type and frame size through configure), then startRecord, optionally setCapturing
 * to pause or resume, then stopRecord and release. The recording and capturing flags are written
 * by the caller's thread and read by run(), which returns once recording turns false. Only the AMR
 * and AAC types get a frame size and an encoder here, and deliverData sends nothing for any other
 * type.
 */
package com.tencent.device.av;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.utils.Pcm2AmrWrapper;
import com.tencent.qphone.base.util.QLog;

import mqq.app.AppRuntime;

public class AudioRecorder extends Thread implements AudioPlayer$OnAudioTypeCallback
{
    private static final String LOG_TAG = "smartdevice::av.audio_recorder";
    private int sampleRate;
    private int channels;
    private int bitDepth;
    private int bufferSize;
    private int frameSize;
    /**
     * Set by a successful initRecord and cleared by release; startRecord, stopRecord and release
     * return 0 while it is false.
     */
    boolean initialized = false;
    /**
     * True from startRecord until stopRecord; run() loops only while it holds, so clearing it ends
     * the thread.
     */
    boolean recording = false;
    /**
     * False pauses reading in run() without ending the thread; setCapturing toggles it.
     */
    boolean capturing = false;
    /**
     * Sized to bufferSize; run() reads into it and then copies into frameBuffer.
     */
    byte[] readBuffer = null;
    /**
     * Holds exactly one frame; in the split-read path its first pendingBytes bytes carry a partial
     * frame from one read to the next.
     */
    byte[] frameBuffer = null;
    /**
     * Bytes of an incomplete frame already at the start of frameBuffer; run() keeps it below
     * frameSize.
     */
    private int pendingBytes;
    private int fillCount;
    AudioRecorder$AudioRecvCallBack recvCallBack = null;
    /**
     * In AMR mode this is a 512-byte buffer reused for every frame, with a 12-byte header that
     * configure fills; in AAC mode it is replaced by a fresh array for each frame.
     */
    private byte[] outBuffer;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_AMR = 1;
    public static final int TYPE_AAC = 2;
    public static final int TYPE_ADPCM = 3;
    public static final int TYPE_PCM = 4;
    private static final int FRAME_SIZE_AAC = 2048;
    private static final int FRAME_SIZE_ADPCM = 2560;
    /**
     * Stays TYPE_NONE until onAudioTypeChanged or initRecord sets it.
     */
    private int audioType = TYPE_NONE;
    private Pcm2AmrWrapper amrWrapper;
    private static final int AMR_BITRATE_MODE = 7;
    private AudioPlayer audioPlayer;
    private boolean typeDetectEnabled;
    static final int FORMAT_16BIT = AudioFormat.ENCODING_PCM_16BIT;
    int audioFormat = FORMAT_16BIT;
    AudioRecord audioRecord = null;

    public void setAudioPlayer(AudioPlayer player) {
        this.audioPlayer = player;
    }

    public void setTypeDetectEnabled(boolean enabled) {
        this.typeDetectEnabled = enabled;
    }

    public void setRecvCallBack(AudioRecorder$AudioRecvCallBack callBack) {
        this.recvCallBack = callBack;
    }

    public AudioRecorder(Context context) {
        this.amrWrapper = new Pcm2AmrWrapper(context, 7);
    }

    /**
     * Returns 1 on success and 0 on every failure; the bit depth passed on to configure is fixed
     * at 20.
     */
    public int initRecord(int sampleRate, int channels) {
        // A second call returns 0 without touching the existing AudioRecord.
        if(this.initialized) {
            return 0;
        } else {
            // Defaults to AMR, which also ends the window for onAudioTypeChanged, since that
            // method only acts while the type is TYPE_NONE.
            if(this.audioType == TYPE_NONE) {
                this.audioType = TYPE_AMR;
            }

            if(QLog.isColorLevel()) {
                QLog.d("InitRecord", 2, "mAudioType=" + this.audioType);
            }

            // configure must run after the type is fixed, because it chooses frameSize and the AMR
            // header or the AAC converter from audioType.
            this.configure(sampleRate, channels, 20);
            if(this.channels == 2) {
                this.audioFormat = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            } else {
                this.audioFormat = FORMAT_16BIT;
            }

            this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.audioFormat, AudioFormat.ENCODING_PCM_16BIT);
            if(this.bufferSize != AudioRecord.ERROR && this.bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                // Doubles the platform minimum; for example, a minimum of 1280 gives a 2560-byte
                // buffer, which also sizes readBuffer.
                this.bufferSize <<= 1;

                try {
                    // The AudioRecord constructor throws IllegalArgumentException for parameters
                    // it rejects, and that is reported as 0.
                    this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.audioFormat, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
                } catch (IllegalArgumentException e) {
                    return 0;
                }

                if(this.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    return 0;
                } else if(this.frameSize <= 0) {
                    return 0;
                } else {
                    this.frameBuffer = new byte[this.frameSize];
                    this.pendingBytes = 0;
                    this.fillCount = 0;
                    this.initialized = true;
                    this.recording = false;
                    this.readBuffer = new byte[this.bufferSize];
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Frees the AudioRecord and the buffers and resets the flags; it does not join the thread,
     * which only stopRecord does.
     */
    public int release() {
        if(this.initialized) {
            this.audioRecord.release();
            this.audioRecord = null;
            this.initialized = false;
            this.readBuffer = null;
            this.recording = false;
            this.capturing = false;
            this.amrWrapper.a();
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1 when already recording; the flags are set before start() so that run() enters its
     * loop at once.
     */
    public int startRecord() {
        if(!this.initialized) {
            return 0;
        } else if(this.recording) {
            return 1;
        } else {
            this.recording = true;
            this.capturing = true;
            // Java allows start() only once per Thread object, so this instance can record through
            // a single start and stop cycle.
            this.start();
            if(this.audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                // Returns 0 when the AudioRecord is uninitialized, even though the thread has
                // already started and recording is set.
                this.audioRecord.startRecording();
                return 1;
            } else {
                return 0;
            }
        }
    }

    // true pauses capturing, false resumes it and wakes the recording thread
    public void setCapturing(boolean paused) {
        // Acts only on a real change: capturing != !paused holds when the requested capturing
        // value differs from the current one. For example, capturing true with paused false does
        // nothing.
        if(this.initialized && this.recording && this.capturing != !paused) {
            if(!paused) {
                // Resuming interrupts the 1-second sleep in run(), so reading restarts without
                // waiting for the sleep to run out.
                this.interrupt();
            }
            capturing = !paused;
        }
    }

    public int stopRecord() {
        if(!this.initialized) {
            return 0;
        } else if(!this.recording) {
            return 1;
        } else {
            // Stops the AudioRecord and clears the flags so run() leaves its loop after the
            // current pass; join() then blocks until the thread ends, and an interrupt during join
            // is only printed.
            this.audioRecord.stop();
            this.recording = false;
            this.capturing = false;

            try {
                this.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return 1;
        }
    }

    /**
     * Refused with 0 while recording. Otherwise it stores the values; for AMR it builds the header
     * buffer and sets frameSize to 2560, and for AAC it sets frameSize to 2048 and initializes the
     * native converter with 16 bits per sample.
     */
    public int configure(int sampleRate, int channels, int bitDepth) {
        if(true == this.recording) {
            return 0;
        } else {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitDepth = bitDepth;
            if(this.audioType == TYPE_AMR) {
                this.outBuffer = new byte[512];
                // Byte 0 (value 12) is read by deliverData as the offset at which encoded data is
                // written, and deliverData rewrites byte 3 for each frame.
                this.outBuffer[0] = 12;
                this.outBuffer[1] = 1;
                this.outBuffer[2] = 7;
                this.outBuffer[3] = 8;
                this.outBuffer[4] = (byte) 17305600;
                this.outBuffer[5] = (byte) 67600;
                this.outBuffer[6] = (byte) 264;
                this.outBuffer[7] = (byte) 1;
                this.outBuffer[8] = 0;
                this.outBuffer[9] = 0;
                this.outBuffer[10] = 0;
                this.outBuffer[11] = 0;
                this.frameSize = FRAME_SIZE_ADPCM;
            } else if(this.audioType == TYPE_AAC) {
                this.frameSize = FRAME_SIZE_AAC;
                InitPCMConverter((long)sampleRate, channels, 16);
            }

            return 1;
        }
    }

    public int getFrameSize() {
        return this.frameSize;
    }

    @Override
    public void run() {
        this.pendingBytes = 0;
        this.fillCount = 0;
        // Runs reads at audio priority so they keep pace with the device.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        while(true) {
            // While paused, the thread sleeps 1 s per pass until setCapturing resumes and
            // interrupts the sleep.
            while(this.recording) {
                if(!this.capturing) {
                    try {
                        sleep(1000L);
                    } catch (InterruptedException e) {
                        ;
                    }
                } else {
                    int bytesRead;
                    int remaining;
                    // When one read can hold a whole frame, each read asks for exactly frameSize
                    // bytes, and a short read is dropped.
                    if(this.bufferSize >= this.frameSize) {
                        bytesRead = this.audioRecord.read(this.readBuffer, 0, this.frameSize);
                        if(bytesRead == this.frameSize) {
                            System.arraycopy(this.readBuffer, 0, this.frameBuffer, 0, this.frameSize);
                            this.deliverData(this.frameBuffer, bytesRead);
                        }
                    } else {
                        // Otherwise each read fills the whole readBuffer and the reads are
                        // stitched into frames. Example with frameSize 2560 and readBuffer 1920:
                        // the first read stores 1920 bytes as pending. The second brings the total
                        // to 3840, so 640 bytes complete and deliver the frame; the loop is
                        // skipped because 1280 < 2560, and those 1280 bytes become the new pending
                        // part.
                        bytesRead = this.audioRecord.read(this.readBuffer, 0, this.readBuffer.length);
                        if(bytesRead == this.readBuffer.length) {
                            this.fillCount = this.pendingBytes + bytesRead;
                            if(this.fillCount >= this.frameSize) {
                                System.arraycopy(this.readBuffer, 0, this.frameBuffer, this.pendingBytes, this.frameSize - this.pendingBytes);
                                this.deliverData(this.frameBuffer, this.frameSize);
                                remaining = bytesRead - (this.frameSize - this.pendingBytes);
                                int offset = this.frameSize - this.pendingBytes;

                                // Delivers any further whole frames contained in the same read.
                                while(remaining >= this.frameSize) {
                                    System.arraycopy(this.readBuffer, offset, this.frameBuffer, 0, this.frameSize);
                                    this.deliverData(this.frameBuffer, this.frameSize);
                                    remaining -= this.frameSize;
                                    offset += this.frameSize;
                                }

                                this.pendingBytes = remaining;
                                // Moves the leftover tail to the start of frameBuffer, where the
                                // next read completes it.
                                System.arraycopy(this.readBuffer, offset, this.frameBuffer, 0, this.pendingBytes);
                            } else {
                                System.arraycopy(this.readBuffer, 0, this.frameBuffer, this.pendingBytes, bytesRead);
                                this.pendingBytes += bytesRead;
                            }
                        }
                    }
                }
            }

            return;
        }
    }

    /**
     * Encodes one frame according to the type and passes the callback the output buffer and its
     * used length. Nothing is sent when there is no callback, for empty input, or for types other
     * than AMR and AAC.
     */
    private void deliverData(byte[] pcm, int length) {
        if(this.recvCallBack != null) {
            if(pcm != null && length > 0) {
                byte[] encoded = null;
                int offset = 0;
                byte[] converted;
                if(this.audioType == TYPE_AMR) {
                    converted = this.amrWrapper.a(pcm, length);
                    // Offset is 12 from the header; byte 3 becomes length / 320, so a 2560-byte
                    // frame writes 8.
                    offset = this.outBuffer[0] & 255;
                    this.outBuffer[3] = (byte)(length / 320);
                    encoded = converted;
                } else if(this.audioType == TYPE_AAC) {
                    converted = convertPCM2AAC(pcm);
                    // A null AAC result drops the frame silently.
                    if(converted == null) {
                        return;
                    }

                    // uin stays 0 when the runtime is not a QQAppInterface or the account is
                    // empty.
                    long uin = 0L;
                    AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
                    if(runtime != null && runtime instanceof QQAppInterface) {
                        String account = ((QQAppInterface)runtime).getAccount();
                        boolean isEmpty = TextUtils.isEmpty(account);
                        if(!isEmpty) {
                            // A non-empty account is parsed as a number, and a non-numeric one
                            // throws NumberFormatException on the recording thread.
                            uin = Long.parseLong(account);
                        }
                    }

                    encoded = addTraeHead(converted, uin);
                    // Sized exactly to the headed data, which is why the offset is 0.
                    this.outBuffer = new byte[encoded.length];
                    offset = 0;
                } else {
                    encoded = null;
                }

                if(encoded != null) {
                    // In AMR mode outBuffer holds 512 bytes, so a result over 500 bytes makes
                    // arraycopy throw. The same array is passed for every frame, so a callback
                    // that keeps the data must copy it.
                    System.arraycopy(encoded, 0, this.outBuffer, offset, encoded.length);
                    this.recvCallBack.onRecv(this.outBuffer, offset + encoded.length);
                    return;
                }
            }

        }
    }

    @Override
    public void onAudioTypeChanged(int type) {
        // Applies only the first reported type, and only when detection is enabled and initRecord
        // has not yet chosen a type.
        if(this.audioType == TYPE_NONE && this.typeDetectEnabled) {
            this.audioType = type;
        }

    }

    public static native byte[] convertPCM2AAC(byte[] pcm);

    public static native int InitPCMConverter(long sampleRate, int channels, int bits);

    public static native byte[] convertPCM2ADPCM(byte[] pcm);

    public static native byte[] addTraeHead(byte[] data, long uin);

    public static native long getDeviceAACSampleRate();
}
