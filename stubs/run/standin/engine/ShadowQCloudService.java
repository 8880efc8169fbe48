// Engine stand-in (see Engine): the native of shell.thirdpart.QCloudService that reports upload
// and download states to the game. The thread is recorded too (the reports belong on the GL thread).
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.thirdpart.QCloudService;

@Implements(QCloudService.class)
public class ShadowQCloudService {
    @Implementation
    protected static void setCurrentQCloudState(int state, String path) {
        Engine.record("setCurrentQCloudState", state, path, "thread=" + Thread.currentThread().getName());
    }
}
