package shell.thirdpart;

/**
 * Hook for the "173" live-show SDK. That SDK is not part of this build (this channel ships
 * without it), so there is no listener to register: setInfoListener only records that the game
 * asked for it.
 */
public class LiveShow173 {
    public static boolean infoListenerSet;

    public static void setInfoListener() {
        infoListenerSet = true;
    }
}
