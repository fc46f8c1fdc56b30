package com.view;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.c.a.b_2;
import com.c.a.c_2;
import com.c.a.g;
import com.c.a.k;
import com.c.a.l;
import com.c.a.m;
import com.c.a.n;
import com.util.ViewScaler;

public class SpineAnimationListener implements ApplicationListener {

    private String animationName = "bianbian";
    private PolygonSpriteBatch spriteBatch;
    private k skeleton;
    private n renderer;
    private l skeletonData;
    private b_2 animationState;
    CompleteListener completeListener;
    boolean loaded = false;
    Context context;

    //参数 _type 要播放的动画类型
    public SpineAnimationListener(Context context,String _type) {
        this.context = context;
        // Null keeps the default name; an empty or blank name makes create return before loading.
        if(_type != null){
            animationName = _type;
        }
    }

    public interface CompleteListener {
        void complete();//播放完成
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void create() {
        if(animationName == null || animationName.trim().equals("")){
            return;
        }
        loaded = false;
        renderer = new n();
        // Used only for the log line; assets load from external storage under animationName.
        String path = Gdx.files.getExternalStoragePath() + animationName;

        Log.i("spine_anim_path",path+"");
        //放置素材的文件夹
        TextureAtlas atlas = null;
        try {
            atlas = new TextureAtlas(Gdx.files.external(animationName + "/skeleton.atlas"));
        } catch (Exception e) {
            // A missing or bad atlas reports completion at once so callers do not wait for an
            // animation that cannot play.
            if (completeListener != null) {
                completeListener.complete();
            }
            e.printStackTrace();
        }
        if (atlas == null) {
            return;
        }

        m skeletonJson = new m(atlas);
        // Skeleton coordinates are scaled against a 750-unit reference width, e.g. 1080 px screen
        // gives 1.44.
        skeletonJson.a(ViewScaler.getScreenWidth(context) / 750f);

        try {
            skeletonData = skeletonJson.a(Gdx.files.external(animationName + "/skeleton.json"));

            c_2 stateData = new c_2(skeletonData);
            animationState = new b_2(stateData);

            animationState.a(new b_2.a_2() {
                @Override
                public void a(int i, g iEvent) {
                }

                @Override
                public void a(int i, int i1) {
                    // This two-int callback is the one treated as completion; it is the only
                    // listener method that notifies.
                    if (completeListener != null)
                        completeListener.complete();
                }

                @Override
                public void a(int i) {

                }

                @Override
                public void b(int i) {

                }

            });

            skeleton = new k(skeletonData);

            spriteBatch = new PolygonSpriteBatch();
            Array<com.c.a.a_2> l = skeletonData.b();
            int lsize = l.size;
            // Only the first animation is played, once without looping, with the skeleton centred
            // on screen; an empty set leaves nothing queued.
            if (lsize > 0 && l.size > 0) {//有动画时播放第一个
                String animitem = l.get(0).b();
                Log.i("animitem", animitem);
                animationState.a(0, animitem, false);
                skeleton.a(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
            }

        } catch (Exception e) {
            if (completeListener != null) {
                completeListener.complete();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void resize(int i, int i1) {

    }

    @Override
    public void render() {
        try {
            // Clears each frame so earlier frames do not remain under the skeleton.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (animationState != null) {
                animationState.a(Gdx.graphics.getDeltaTime());
                animationState.a(skeleton);
            }

            if (skeleton != null) {
                skeleton.b();
            }

            if (spriteBatch != null && renderer != null) {
                spriteBatch.begin();
                renderer.a(spriteBatch, skeleton);
                spriteBatch.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A render failure reports completion; it can fire every frame while the failure
            // persists.
            if (completeListener != null) {
                completeListener.complete();
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }
}
