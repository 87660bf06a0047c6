/*
 * Handler that holds a reference to an audio player; its handleMessage body is empty, so messages
 * have no effect.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.av.AudioPlayer;

public class PlayerHandler extends Handler {
    final AudioPlayer player;

    public PlayerHandler(AudioPlayer player) {
        this.player = player;
    }

    public void handleMessage(Message msg)
    {
    }
}
