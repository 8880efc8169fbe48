// Engine stand-in (see Engine): the natives of shell.thirdpart.ChannelSDK, through which the
// channel SDK hands accounts, share results and messages to the game.
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.thirdpart.ChannelSDK;

@Implements(ChannelSDK.class)
public class ShadowChannelSDK {
    /** What the game answers to sendCommonMsgToClient. */
    public static volatile String commonMsgAnswer = "";

    @Implementation
    protected static void accountChange() {
        Engine.record("accountChange");
    }

    @Implementation
    protected static void setAccountString(String accountString) {
        Engine.record("setAccountString", accountString);
    }

    @Implementation
    protected static void sendLuaShareResult(String result, String shareId) {
        Engine.record("sendLuaShareResult", result, shareId);
    }

    @Implementation
    protected static void sendFatigueInfo(int code, String message) {
        Engine.record("sendFatigueInfo", code, message);
    }

    @Implementation
    protected static void setDeviceMsg(String msg) {
        Engine.record("setDeviceMsg", msg);
    }

    @Implementation
    protected static String sendCommonMsgToClient(int interfaceId, String title) {
        Engine.record("sendCommonMsgToClient", interfaceId, title);
        return commonMsgAnswer;
    }
}
