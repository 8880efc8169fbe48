package shell.thirdpart;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import shell.BaseActivity;
import shell.GameContext;
import shell.nebula.task.StartRenderGameTask;
import standin.engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's calls on QCloudService over the COS stand-in (objects kept in the app's files). */
@RunWith(RobolectricTestRunner.class)
public class QCloudServiceTest {
    private BaseActivity activity;
    private File bucket;

    @Before
    public void gameViewUp() throws Exception {
        Engine.reset();
        // The reflective write clears the private static singleton, so each test's getInstance
        // builds a new service instead of reusing the one from the last test.
        Field instance = QCloudService.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared so the wait below waits for this test's game view.
        GameContext.GAME_VIEW = null;
        activity = Robolectric.setupActivity(BaseActivity.class);
        new StartRenderGameTask().execute();
        // Waits at most 200 rounds of 5 ms plus a looper idle, about 1 s. It ends early once
        // GAME_VIEW is set and does not fail if it never is.
        for (int i = 0; i < 200 && GameContext.GAME_VIEW == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        bucket = new File(activity.getFilesDir(), "cos/YOUR_BUCKET_NAME.file.myqcloud.com");
    }

    /**
     * Writes text with the platform's default charset to a file in the cache folder and returns
     * its absolute path, which serves as the local source of an upload.
     */
    private String file(String name, String text) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
        return f.getAbsolutePath();
    }

    /**
     * Polls up to 400 times 5 ms, about 2 s, until at least count state calls are recorded. It
     * returns what it has even when that is fewer, and every returned call must contain
     * thread=GLThread.
     */
    private List<String> states(int count) throws Exception {
        List<String> calls = Engine.calls("setCurrentQCloudState");
        for (int i = 0; i < 400 && calls.size() < count; i++) {
            Thread.sleep(5);
            calls = Engine.calls("setCurrentQCloudState");
        }
        for (String call : calls)
            assertTrue(call, call.contains("thread=GLThread"));
        return calls;
    }

    /**
     * For example, state(4, "save.dat") gives setCurrentQCloudState(4, "save.dat" with no closing
     * parenthesis, so startsWith and contains still match calls that carry more arguments.
     */
    private static String state(int state, String name) {
        return "setCurrentQCloudState(" + state + ", \"" + name + "\"";
    }

    @Test
    public void uploadsDownloadsBackAndFindsItPresent() throws Exception {
        QCloudService.getInstance().upload("save.dat", file("local.dat", "progress 42"));
        List<String> calls = states(2);
        assertTrue(calls.get(0).startsWith(state(1, "save.dat")));
        // A finished upload gives state 1 and then state 4, in that order.
        assertTrue(calls.get(1).startsWith(state(4, "save.dat")));
        assertEquals("progress 42", new String(Files.readAllBytes(new File(bucket, "save.dat").toPath())));

        String dir = activity.getFilesDir() + "/down/";
        QCloudService.getInstance().download("save.dat", dir);
        calls = states(4);
        // The stand-in's async fetch may end before state 5 is queued: both states, either order.
        String download = calls.subList(2, 4).toString();
        assertTrue(download, download.contains(state(5, "save.dat")) && download.contains(state(8, "save.dat")));
        assertEquals("progress 42", new String(Files.readAllBytes(new File(dir, "save.dat").toPath())));
        // The download leaves only the final file, with no .tmp file next to it.
        assertFalse(new File(dir, "save.dat.tmp").exists());

        QCloudService.getInstance().download("save.dat", dir);
        calls = states(5);
        // Exactly one call was added when the file was already in place: state 8 without a state
        // 5.
        assertEquals(5, calls.size());
        assertTrue(calls.get(4).startsWith(state(8, "save.dat")));
    }

    @Test
    public void downloadOfAMissingObjectFails() throws Exception {
        String dir = activity.getFilesDir() + "/down/";
        QCloudService.getInstance().download("none.dat", dir);
        List<String> calls = states(2);
        // State 7 may be either of the first two calls, so the whole list is searched.
        assertTrue(calls.toString(), calls.toString().contains(state(7, "none.dat")));
        assertFalse(new File(dir, "none.dat").exists());
    }

    @Test
    public void deletesTheGivenObjects() throws Exception {
        QCloudService service = QCloudService.getInstance();
        service.upload("a.dat", file("a", "a"));
        service.upload("saves/b.dat", file("b", "b"));
        service.upload("2/test.txt", file("c", "c"));
        // Six calls means two states for each of the three uploads, so every object exists before
        // anything is deleted.
        states(6);
        service.deleteOne("a.dat");
        service.deleteMulti("saves/b.dat");
        // Only saves/b.dat is waited for, up to about 2 s; a.dat is checked after that wait.
        for (int i = 0; i < 400 && new File(bucket, "saves/b.dat").exists(); i++)
            Thread.sleep(5);
        assertFalse(new File(bucket, "a.dat").exists());
        assertFalse(new File(bucket, "saves/b.dat").exists());
        // Objects that were not named stay in the bucket.
        assertTrue(new File(bucket, "2/test.txt").exists());
    }
}
