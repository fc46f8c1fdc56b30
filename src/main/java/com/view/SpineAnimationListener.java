/*
 * Drives a libGDX render loop that plays one Spine skeleton animation from external storage, in
 * the folder named by the constructor's type, and reports the end or any failure through
 * CompleteListener. create loads skeleton.atlas and skeleton.json, builds the skeleton and its
 * animation state, and queues the first animation once. render then advances, poses and draws it
 * each frame, and dispose releases the sprite batch and atlas. For load failures to be reported,
 * the listener must be set before create runs.
 */
package com.view;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.util.ViewScaler;

public class SpineAnimationListener implements ApplicationListener {

    /**
     * Folder under external storage holding skeleton.atlas and skeleton.json; the constructor
     * replaces it with its type when that is non-null.
     */
    private String animationName = "bianbian";
    private PolygonSpriteBatch spriteBatch;
    private TextureAtlas atlas;
    private Skeleton skeleton;
    private SkeletonRenderer renderer;
    private SkeletonData skeletonData;
    private AnimationState animationState;
    CompleteListener completeListener;
    boolean loaded = false;
    Context context;

    //参数 _type 要播放的动画类型
    public SpineAnimationListener(Context context,String _type) {
        this.context = context;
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
        renderer = new SkeletonRenderer();
        // Only logged; the loads below go through Gdx.files.external with the relative name.
        String path = Gdx.files.getExternalStoragePath() + animationName;

        Log.i("spine_anim_path",path+"");
        //放置素材的文件夹
        atlas = null;
        try {
            atlas = new TextureAtlas(Gdx.files.external(animationName + "/skeleton.atlas"));
        } catch (Exception e) {
            if (completeListener != null) {
                completeListener.complete();
            }
            e.printStackTrace();
        }
        // The failed atlas load has already notified the listener; returning leaves the renderer
        // inputs null, so render only clears the screen.
        if (atlas == null) {
            return;
        }

        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        // Scales the skeleton to a 750-unit-wide layout: on a 1080-pixel-wide screen the factor is
        // 1080 / 750 = 1.44.
        skeletonJson.setScale(ViewScaler.getScreenWidth(context) / 750f);

        try {
            skeletonData = skeletonJson.readSkeletonData(Gdx.files.external(animationName + "/skeleton.json"));

            AnimationStateData stateData = new AnimationStateData(skeletonData);
            animationState = new AnimationState(stateData);

            animationState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event iEvent) {
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // This complete callback is the one treated as completion; it is the only
                    // listener method that notifies.
                    if (completeListener != null)
                        completeListener.complete();
                }

                @Override
                public void start(AnimationState.TrackEntry entry) {

                }

                @Override
                public void end(AnimationState.TrackEntry entry) {

                }

            });

            skeleton = new Skeleton(skeletonData);

            spriteBatch = new PolygonSpriteBatch();
            Array<Animation> animations = skeletonData.getAnimations();
            int lsize = animations.size;
            // Only the first animation plays, once (loop false), centred on screen; with no
            // animations nothing is queued and the complete callback never fires.
            if (lsize > 0 && animations.size > 0) {//有动画时播放第一个
                String animitem = animations.get(0).getName();
                Log.i("animitem", animitem);
                animationState.setAnimation(0, animitem, false);
                skeleton.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
            }

        } catch (Exception e) {
            // Any error while reading or building the skeleton is reported the same way as a
            // normal end.
            if (completeListener != null) {
                completeListener.complete();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
        try {
            // Clears every frame even when nothing loaded, so a failed load shows an empty
            // surface.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (animationState != null) {
                // Advance by the frame's delta time, apply the pose, then update world transforms;
                // drawing uses transforms computed from the applied pose, so this order matters.
                animationState.update(Gdx.graphics.getDeltaTime());
                animationState.apply(skeleton);
            }

            if (skeleton != null) {
                skeleton.updateWorldTransform();
            }

            if (spriteBatch != null && renderer != null) {
                spriteBatch.begin();
                renderer.draw(spriteBatch, skeleton);
                spriteBatch.end();
            }
        } catch (Exception e) {
            // A drawing error is reported as completion, and again on every later frame that fails
            // the same way.
            e.printStackTrace();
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
        // Nulling the batch makes later render calls skip drawing.
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
    }
}
