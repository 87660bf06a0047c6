/*
 * Deferred step that restarts the invite flow on a controller, but only if the controller's
 * session is marked connected, clearing that flag first.
 */
package unnamed;

import com.tencent.device.av.DeviceVideoController;

public class DelayedInviteTask implements Runnable {
    final DeviceVideoController controller;
    
    public DelayedInviteTask(DeviceVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
   	    if( controller.sessionConnected == true )
   	    {
   	        // Clearing the flag before the call means a second queued task finds it false and does
   	        // nothing.
   	        controller.sessionConnected = false;
            DeviceVideoController.startInviteStep(controller);
        }
    }
}
