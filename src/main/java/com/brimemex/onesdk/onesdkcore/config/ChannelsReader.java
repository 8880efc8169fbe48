package com.brimemex.onesdk.onesdkcore.config;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.util.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Looks a channel up in the channel list asset (onesdk_channels.json): a JSON array of objects
 * with channelId, biName, channelName and channelDesc.
 */
public class ChannelsReader {

    static final String CHANNELS_FILE = "onesdk_channels.json";

    private final Activity activity;

    public ChannelsReader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null when the id is not listed or the list cannot be read.
     */
    public OneSDKChannel getChannel(int channelId) {
        try {
            JSONArray channels = new JSONArray(StreamUtil.readString(activity.getAssets().open(CHANNELS_FILE)));
            for (int i = 0; i < channels.length(); i++) {
                JSONObject item = channels.getJSONObject(i);
                if (item.optInt("channelId") == channelId) {
                    OneSDKChannel channel = new OneSDKChannel();
                    channel.setBiName(item.optString("biName"));
                    channel.setChannelName(item.optString("channelName"));
                    channel.setChannelDesc(item.optString("channelDesc"));
                    return channel;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
