/*
 * Plays the gift named by the "gid" argument in a FrameLayout this fragment creates.
 * onActivityCreated builds a SpineAnimationListener for ".gift/" + gid and wires its completion to
 * finishPlay on the UI thread. It then puts a SpineFragment carrying that listener into the
 * container through the host's support fragment manager. finishPlay acts once: it removes the
 * SpineFragment, stops the gift in GiftPlayHelper and reports completion unless "isUgc" is true.
 */
package com.solbelio.dui.gift;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.view.SpineAnimationListener;

/**
 * Plays one dynamic (Spine) gift, arguments "gid" and "isUgc". The gift's unpacked package lies
 * in GiftManager.getGiftDir()/gid on external storage; the libGDX view that draws it is a support
 * fragment put into mContainer (MainActivity is its AndroidFragmentApplication.Callbacks). When
 * the animation ends, or cannot play, the gift layer is stopped and the play queue moves on.
 */
public class GiftFragment extends Fragment {

    private static final String TAG = "GiftFragment";

    public ViewGroup mContainer;
    public boolean isPlaying;
    private SpineFragment spineFragment;
    private boolean finished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(getActivity());
        // The generated id is what the replace transaction targets, so the container needs it
        // before onActivityCreated runs.
        mContainer.setId(View.generateViewId());
        isPlaying = true;
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Without arguments, gid is null and the listener is built for ".gift/null".
        String gid = getArguments() == null ? null : getArguments().getString("gid");
        SpineAnimationListener listener = new SpineAnimationListener(activity, ".gift/" + gid);
        listener.setCompleteListener(new SpineAnimationListener.CompleteListener() {
            @Override
            public void complete() {
                // The activity is checked again here because completion can arrive after the
                // fragment has been detached; runOnUiThread puts finishPlay on the main thread,
                // where the fragment transaction is committed.
                Activity host = getActivity();
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishPlay();
                        }
                    });
                }
            }
        });
        // Because Throwable is caught, a host that is not a FragmentActivity (ClassCastException)
        // also ends the play through finishPlay.
        try {
            spineFragment = new SpineFragment();
            // The listener must be set before the transaction runs, since
            // SpineFragment.onCreateView passes it to initializeForView.
            spineFragment.listener = listener;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(mContainer.getId(), spineFragment).commitAllowingStateLoss();
        } catch (Throwable e) {
            // The engine's natives could not be loaded: nothing can be drawn, so the play ends.
            Log.e(TAG, "gift " + gid + " cannot play", e);
            spineFragment = null;
            finishPlay();
        }
    }

    private void finishPlay() {
        // Completion and the failure path can both reach this method, so the flag makes stopGift
        // and playComplate run only once.
        if (finished) {
            return;
        }
        finished = true;
        isPlaying = false;
        removeSpine();
        GiftPlayHelper.getInstance().stopGift();
        // Missing arguments count as not UGC, so playComplate is still called.
        if (getArguments() == null || !getArguments().getBoolean("isUgc")) {
            GiftPlayHelper.getInstance().playComplate();
        }
    }

    private void removeSpine() {
        Activity activity = getActivity();
        // While the activity is finishing, or when it is gone, no transaction is committed, but
        // the reference is still dropped.
        if (spineFragment != null && activity instanceof FragmentActivity && !activity.isFinishing()) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .remove(spineFragment).commitAllowingStateLoss();
        }
        spineFragment = null;
    }

    @Override
    public void onDestroyView() {
        // Only the drawing surface is removed here; finished stays as it was, and stopGift is not
        // called from this path.
        removeSpine();
        isPlaying = false;
        super.onDestroyView();
    }

    /**
     * The libGDX surface, transparent and on top, running the gift's SpineAnimationListener.
     */
    public static class SpineFragment extends AndroidFragmentApplication {
        SpineAnimationListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
            // Eight bits for each channel, alpha included, so that the surface can be transparent.
            config.r = config.g = config.b = config.a = 8;
            View view = initializeForView(listener, config);
            // A translucent format placed on top lets the gift be drawn over the rest of the UI,
            // with the UI showing through the empty areas.
            if (view instanceof SurfaceView) {
                ((SurfaceView) view).getHolder().setFormat(PixelFormat.TRANSLUCENT);
                ((SurfaceView) view).setZOrderOnTop(true);
            }
            return view;
        }
    }
}
