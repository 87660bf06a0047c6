// Stand-in for the host's group-audio UI observer: an Observer of the AV app's events with no
// handlers of its own (subclasses override what they need).
package com.tencent.av.app;

import java.util.Observable;
import java.util.Observer;

public class GAudioUIObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
    }
}
