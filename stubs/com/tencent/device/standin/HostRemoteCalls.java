/*
 * Stand-in for the host app's end of the plug-in channel (the PluginInterface the host installs
 * with PluginInterfaceHelper.setPluginInterface): it serves the remote calls the plug-in makes of
 * the host. invokeCmdTransFileController is the host's file transfer: it uploads LocalPath to the
 * host's file server (FaceCloud.files, the uuid being the MD5 of the content, the URL the
 * -Dfileserver base plus the uuid) and broadcasts onFaceTransferComplete {uniseq, uuId, fileUrl},
 * or onFaceTransferError {uniseq} when the file cannot be read. invokeCmdGetLockState answers the
 * account's device-lock state (LockState, -Ddevicelock, 0 when not given). Other calls are only recorded.
 */
package com.tencent.device.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostRemoteCalls implements PluginInterface {
    /** Every call the host got, as its invoke_cmd. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Context context;

    public HostRemoteCalls(Context context) {
        this.context = context;
    }

    @Override
    public Bundle transfer(String cmd, Bundle params) {
        calls.add(params.getString("invoke_cmd"));
        return lockState(params.getString("invoke_cmd"));
    }

    @Override
    public void transferAsync(String cmd, Bundle params, RemoteResultCallback callback) {
        String invoke = params.getString("invoke_cmd");
        calls.add(invoke);
        if ("invokeCmdTransFileController".equals(invoke)) {
            final long uniseq = params.getLong("Uniseq");
            final String path = params.getString("LocalPath");
            new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(transferFile(uniseq, path)));
        }
    }

    private static Intent transferFile(long uniseq, String path) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            StringBuilder uuid = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                uuid.append(String.format("%02x", b));
            }
            FaceCloud.files.put(uuid.toString(), data);
            return new Intent("onFaceTransferComplete").putExtra("uniseq", uniseq).putExtra("uuId", uuid.toString())
                    .putExtra("fileUrl", System.getProperty("fileserver", "") + "/" + uuid);
        } catch (Exception e) {
            return new Intent("onFaceTransferError").putExtra("uniseq", uniseq);
        }
    }

    // ---- the account's device lock ----
    /** invokeCmdGetLockState: the host account's device-lock state, -Ddevicelock=<n> (0: none). */
    private static Bundle lockState(String invoke) {
        if (!"invokeCmdGetLockState".equals(invoke)) {
            return null;
        }
        Bundle state = new Bundle();
        state.putInt("LockState", Integer.parseInt(System.getProperty("devicelock", "0")));
        return state;
    }
}
