package shell.nebula.task;

import android.view.View;
import android.view.ViewGroup;

import com.brimemex.xxajh.R;

import shell.GameContext;
import shell.nebula.opengles.NebulaGameGLSurfaceView;

/**
 * Last step of the start-up: puts the engine's view over the loading screen, which it hides
 * together with the repair button and its dialog.
 */
public class StartRenderGameTask extends InnerAsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (GameContext.DIALOG_REPAIR != null && GameContext.DIALOG_REPAIR.isShowing())
            GameContext.DIALOG_REPAIR.dismiss();
        GameContext.CONTEXT.findViewById(R.id.repair).setVisibility(View.GONE);
        GameContext.GAME_VIEW = new NebulaGameGLSurfaceView(GameContext.CONTEXT);
        GameContext.CONTEXT.addContentView(GameContext.GAME_VIEW, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GameContext.CONTEXT.findViewById(R.id.loading_root).setVisibility(View.GONE);
    }
}
