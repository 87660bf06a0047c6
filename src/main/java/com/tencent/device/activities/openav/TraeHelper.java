/*
 * Holds one shared helper that plays call rings with a single MediaPlayer and sets the call's
 * audio route. getInstance makes a helper with no activity or controller on first use, while
 * create replaces the shared helper and releases the old player. startRing stops any current ring,
 * builds a player from a file path or a raw resource and records the listener and remaining plays.
 * onCompletion replays until the count runs out, then releases the player and calls the listener.
 * The instance methods that touch the player lock on the helper.
 */
package com.tencent.device.activities.openav;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.qphone.base.util.QLog;

/**
 * Rings and the audio route of a device call. One ring plays at a time: a new ring stops the one
 * before. loopCount -1 rings until stopRing; n rings n times and then calls the listener.
 */
public class TraeHelper implements MediaPlayer.OnCompletionListener {
  private static final String TAG = "TraeHelper";
  /**
   * Read and replaced only under the class lock, in getInstance and create.
   */
  private static TraeHelper instance;

  final OpenAVActivity activity;
  final VideoController controller;
  private MediaPlayer player;
  private int remainingPlays;
  private MediaPlayer.OnCompletionListener ringListener;

  TraeHelper(OpenAVActivity paramOpenAVActivity, VideoController paramVideoController) {
    this.activity = paramOpenAVActivity;
    this.controller = paramVideoController;
  }

  public static synchronized TraeHelper getInstance() {
    if (instance == null) {
      instance = new TraeHelper(null, null);
    }
    return instance;
  }

  /** The call screen's helper; it replaces the previous one, whose ring stops. */
  public static synchronized TraeHelper create(OpenAVActivity paramOpenAVActivity, VideoController paramVideoController) {
    if (instance != null) {
      // Releasing first keeps two helpers from ringing at once; the old ring's listener is not
      // called.
      instance.releasePlayer();
    }
    instance = new TraeHelper(paramOpenAVActivity, paramVideoController);
    return instance;
  }

  /** earpiece false routes the call's sound to the loudspeaker. */
  public static void setAudioRoute(VideoAppInterface paramVideoAppInterface, boolean earpiece) {
    AudioManager localAudioManager = getAudioManager(paramVideoAppInterface);
    if (localAudioManager != null) {
      // Speakerphone is the inverse of earpiece: earpiece true turns the loudspeaker off.
      localAudioManager.setSpeakerphoneOn(!earpiece);
    }
  }

  public static void releaseAudio(VideoAppInterface paramVideoAppInterface) {
    AudioManager localAudioManager = getAudioManager(paramVideoAppInterface);
    if (localAudioManager != null) {
      // Returns the device to loudspeaker off and normal audio mode after a call.
      localAudioManager.setSpeakerphoneOn(false);
      localAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
  }

  private static AudioManager getAudioManager(VideoAppInterface paramVideoAppInterface) {
    if ((paramVideoAppInterface == null) || (paramVideoAppInterface.getContext() == null)) {
      return null;
    }
    return (AudioManager) paramVideoAppInterface.getContext().getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Plays the file at path when one is given, else the raw resource. Returns false when the ring
   * cannot be prepared.
   */
  public synchronized boolean startRing(VideoAppInterface paramVideoAppInterface, int resId, String path, int loopCount, MediaPlayer.OnCompletionListener listener) {
    // Stopping first means a failed start still leaves no ring playing.
    stopRing(paramVideoAppInterface);
    if ((paramVideoAppInterface == null) || (paramVideoAppInterface.getContext() == null)) {
      return false;
    }
    MediaPlayer localMediaPlayer = null;
    try {
      // A file is prepared synchronously; any exception releases the partly built player and
      // returns false.
      if (path != null) {
        localMediaPlayer = new MediaPlayer();
        localMediaPlayer.setDataSource(path);
        localMediaPlayer.prepare();
      } else {
        // MediaPlayer.create returns null on failure instead of throwing; the null check below
        // handles it.
        localMediaPlayer = MediaPlayer.create(paramVideoAppInterface.getContext(), resId);
      }
    } catch (Exception localException) {
      QLog.e(TAG, 2, "startRing failed: " + localException);
      if (localMediaPlayer != null) {
        localMediaPlayer.release();
      }
      return false;
    }
    if (localMediaPlayer == null) {
      QLog.e(TAG, 2, "startRing: no player for res " + resId);
      return false;
    }
    this.player = localMediaPlayer;
    this.ringListener = listener;
    // With loopCount 3, onCompletion lowers the count 3 to 2 and 2 to 1, replaying each time, and
    // at 1 calls the listener: three plays in all. Counts 0 and 1 give one play.
    this.remainingPlays = loopCount;
    // A looping player never reports completion, so a negative count rings until stopRing.
    localMediaPlayer.setLooping(loopCount < 0);
    localMediaPlayer.setOnCompletionListener(this);
    localMediaPlayer.start();
    return true;
  }

  public void playRing(VideoAppInterface paramVideoAppInterface, int resId, int loopCount, MediaPlayer.OnCompletionListener listener) {
    startRing(paramVideoAppInterface, resId, null, loopCount, listener);
  }

  public void playRingFile(VideoAppInterface paramVideoAppInterface, int resId, String path, int loopCount, MediaPlayer.OnCompletionListener listener) {
    startRing(paramVideoAppInterface, resId, path, loopCount, listener);
  }

  /** Stops the ring without calling its listener. */
  public synchronized void stopRing(VideoAppInterface paramVideoAppInterface) {
    releasePlayer();
  }

  private synchronized void releasePlayer() {
    if (this.player != null) {
      try {
        this.player.stop();
      } catch (IllegalStateException localIllegalStateException) {
      }
      this.player.release();
      this.player = null;
    }
    // The listener is cleared even without a player, so a stopped ring never reaches its listener.
    this.ringListener = null;
  }

  @Override
  public void onCompletion(MediaPlayer paramMediaPlayer) {
    MediaPlayer.OnCompletionListener localListener;
    synchronized (this) {
      // Completions from a player that was already released or replaced are ignored.
      if (paramMediaPlayer != this.player) {
        return;
      }
      if (this.remainingPlays > 1) {
        this.remainingPlays -= 1;
        paramMediaPlayer.seekTo(0);
        paramMediaPlayer.start();
        return;
      }
      localListener = this.ringListener;
      // The listener is taken and the player released under the lock; the listener then runs after
      // the lock is released and gets the already-released player.
      releasePlayer();
    }
    if (localListener != null) {
      localListener.onCompletion(paramMediaPlayer);
    }
  }
}
