/*
 * Tests DeviceBinderListHelper, which fetches a device's bound users page by page from the IM
 * engine and keeps a cached list that a later helper for the same device serves at once. Each
 * helper is initialised with the runtime and a device id, started with a listener and then
 * released. Engine callbacks are invoked directly as static methods, and the listener records each
 * result as one line of text for the assertions.
 */
package com.tencent.device.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.open.agent.datamodel.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceBinderListHelperTest {
    /**
     * Every listener call appends one line; tests read the last line or count the lines.
     */
    private final List<String> ready = new ArrayList<>();

    private DeviceBinderListHelper$IBinderListListener listener() {
        // Each line holds ret and fromCache, then uin/role for each Friend; a null list adds
        // nothing after the two flags.
        return (ret, fromCache, list) -> {
            StringBuilder s = new StringBuilder(ret + " " + fromCache);
            if (list != null) {
                for (Object f : list) {
                    s.append(' ').append(((Friend) f).uin).append('/').append(((Friend) f).role);
                }
            }
            ready.add(s.toString());
        };
    }

    @Test
    public void fetchesPagesThenServesTheCachedList() {
        SmartDeviceAppInterface runtime = TestRuntime.boot("10001");
        DeviceBinderListHelper helper = new DeviceBinderListHelper();
        helper.init(RuntimeEnvironment.getApplication(), runtime, 555L);
        helper.startFetch(listener());
        // The first request starts at 0; after the first page, the next request must start at 2,
        // the index that page returned.
        assertTrue(ShadowTencentIMEngine.requests.contains("fetchBinderList 555 0 0 100"));
        // the first page says more follow at index 2; the second page ends the list
        TencentIMEngine.onFetchBinderList(555L, 0, 9L, 2, new long[] {1L, 2L}, new int[] {1, 0});
        // Idling the main looper runs the work the callback posted, which includes sending the
        // request for the next page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowTencentIMEngine.requests.contains("fetchBinderList 555 0 2 100"));
        TencentIMEngine.onFetchBinderList(555L, 0, 9L, -1, new long[] {3L}, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();
        // role 1 (the administrator) is not listed
        assertEquals("0 false 2/0 3/0", ready.get(ready.size() - 1));
        // Released before a second helper for the same device starts; that helper answers at once
        // with fromCache true and the same two users, with no page callbacks.
        helper.release();

        DeviceBinderListHelper again = new DeviceBinderListHelper();
        again.init(RuntimeEnvironment.getApplication(), runtime, 555L);
        again.startFetch(listener());
        assertEquals("0 true 2/0 3/0", ready.get(ready.size() - 1));
        again.release();
    }

    @Test
    public void engineOperationResultsKeepTheCachedListCurrent() {
        SmartDeviceAppInterface runtime = TestRuntime.boot("10001");
        DeviceBinderListHelper helper = new DeviceBinderListHelper();
        helper.init(RuntimeEnvironment.getApplication(), runtime, 777L);
        // Operation 15 adds a user and 16 removes one. After 11 joins and quits, 12 and 13 join,
        // then 18 makes 13 the administrator, so role 1 leaves out 13 and only 12 is listed.
        TencentIMEngine.OnDeviceOperationRst(777L, 15, 0, 11L);   // somebody joins
        TencentIMEngine.OnDeviceOperationRst(777L, 15, 0, 12L);
        TencentIMEngine.OnDeviceOperationRst(777L, 16, 0, 11L);   // somebody quits
        TencentIMEngine.OnDeviceOperationRst(777L, 15, 0, 13L);
        TencentIMEngine.OnDeviceOperationRst(777L, 18, 1, 13L);   // the administrator moves to 13
        helper.startFetch(listener());
        assertEquals("0 true 12/0", ready.get(0));
        // After the erase, this startFetch gives no immediate listener call, so the count stays at
        // 1.
        TencentIMEngine.OnDeviceOperationRst(777L, 3, 0, 0L);     // erased
        helper.startFetch(listener());
        assertEquals(1, ready.size());
        helper.release();
    }
}
