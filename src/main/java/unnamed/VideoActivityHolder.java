package unnamed;

import com.tencent.device.av.VideoActivity;

/**
 * Inner state holder class
 */
public class VideoActivityHolder {

    /**
     * Two flag values, off as 0 and on as 1.
     */
    static final int FLAG_OFF = 0;

    static final int FLAG_ON = 1;

    /** Parent activity for reference */
    final VideoActivity activity;

    VideoActivityHolder(VideoActivity c) {
        this.activity = c;
    }

}
