package com.brimemex.onesdk.onesdkcore.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import dalvik.system.DexClassLoader;

/**
 * Finds the channel class. Its name is in the asset "&lt;plugin&gt;.channel" (for common.jar:
 * common.channel), one line. The class is loaded from the plugin jar when that asset exists (a dex
 * jar, copied to the code cache first); otherwise from the app itself.
 */
public final class PluginLoader {

    private static final PluginLoader instance = new PluginLoader();

    private Activity activity;
    private String pluginName;
    private ClassLoader classLoader;
    private String channelClassName;

    private PluginLoader() {
    }

    public static PluginLoader getInstance() {
        return instance;
    }

    public void loadJar(Activity activity, String jarName) {
        this.activity = activity;
        this.pluginName = jarName.endsWith(".jar") ? jarName.substring(0, jarName.length() - 4) : jarName;
        this.classLoader = activity.getClassLoader();
        try (InputStream in = activity.getAssets().open(jarName)) {
            File jar = new File(activity.getCodeCacheDir(), jarName);
            try (OutputStream out = new FileOutputStream(jar)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            jar.setReadOnly();
            this.classLoader = new DexClassLoader(jar.getAbsolutePath(), activity.getCodeCacheDir().getAbsolutePath(),
                    null, activity.getClassLoader());
        } catch (IOException e) {
            // No plugin jar: the channel is part of the app.
        }
    }

    /**
     * Reads the channel's class name.
     */
    public void prepare() {
        try {
            channelClassName = StreamUtil.readString(activity.getAssets().open(pluginName + ".channel")).trim();
        } catch (IOException e) {
            throw new IllegalStateException("no channel named in assets/" + pluginName + ".channel", e);
        }
    }

    public <T> T newInstance(Class<T> baseClass) {
        try {
            return Class.forName(channelClassName, true, classLoader).asSubclass(baseClass)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create channel " + channelClassName, e);
        }
    }
}
