package unnamed;

import com.tencent.device.activities.openav.ControlUIObserver;

/**
 * Delivers one event to the observer on the main thread.
 */
public class DispatchTask implements Runnable {
    final ControlUIObserver observer;
    final Object data;

    public DispatchTask(ControlUIObserver observer, Object data) {
        this.observer = observer;
        this.data = data;
    }

    @Override
    public void run() {
        // The data reaches the observer unchanged, on whatever thread this was posted to.
        observer.dispatchEvent(data);
    }
}
