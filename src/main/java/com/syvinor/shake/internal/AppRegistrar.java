package com.syvinor.shake.internal;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvinor.shake.internal.data.AppRegister;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;

/**
 * Registers this install of the app with the report server, in the background. On success the
 * registered and archived flags are stored, and the branding the server sent is saved to the
 * branding file and applied.
 */
public class AppRegistrar {

    private final String deviceId;
    private final String appId;

    public AppRegistrar(String deviceId, String appId) {
        this.deviceId = deviceId;
        this.appId = appId;
    }

    public void register(final String clientId, final String clientSecret) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppRegister appRegister = new AppRegister();
                appRegister.setBundleId(ContextHolder.getPackageName());
                appRegister.setCheckArchived(true);
                appRegister.setOs(Build.VERSION.RELEASE);
                appRegister.setPlatform("Android");
                try {
                    JsonObject answer = ServiceLocator.getApiClient()
                            .registerApp(appRegister, deviceId, appId, clientId, clientSecret);
                    apply(answer);
                } catch (IOException | RuntimeException e) {
                    Logger.error("App registration failed", e);
                }
            }
        }, "shake-register").start();
    }

    private void apply(JsonObject answer) throws IOException {
        Context context = ContextHolder.getContext();
        boolean archived = answer.has("archived") && answer.get("archived").getAsBoolean();
        PreferenceUtils.putBoolean(context, "is_archived", archived);
        ContextHolder.setArchived(archived);

        JsonElement branding = answer.get("branding");
        if (branding != null && branding.isJsonObject()) {
            String brandingJson = branding.toString();
            FileUtils.writeFile(new File(FileUtils.getDirectory(context), "BRANDING_FILE"), brandingJson);
            ContextHolder.setBranding(brandingJson);
        }

        PreferenceUtils.putBoolean(context, "app_is_registered", true);
        ContextHolder.setRegistered(true);
    }
}
