/*
 * Lists all topics from the TopicNet select-list request in a swipe-loaded list. When a topic is
 * picked, it checks whether the current recording may use that topic before returning the topic to
 * the caller. completeShow stores the sing type, camera flag and song id from the bundle. A row
 * click goes to allTopicClick, which runs topicUsable with those values and, only if the check
 * passes, sends back a bundle holding the topic. topicUsable either calls the callback, shows a
 * toast, or defers to a network lookup, so the callback may run later or not at all.
 */
package com.brabevel.duibusiness.business.sing.topic;

import android.content.Context;
import android.os.Bundle;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.utils.Toast;
import com.brabevel.duibusiness.business.RecyclerViewSwipeLoadBusiness;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.system.impls.TVConfigResponse;
import com.brabevel.net.business.topic.impls.TopicListModel;
import com.brabevel.net.business.topic.impls.TopicModel;
import com.brabevel.net.business.topic.impls.TopicNet;
import com.brabevel.net.business.topic.impls.TopicParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.params.SongCategoryParams;

public class AllTopic extends RecyclerViewSwipeLoadBusiness {
    String songId;
    private int singType;
    private boolean isCamera;
    private UgcModel ugc;
    private KSongModel song;

    /**
     * Preconditions: data must be non-null, and songId must be non-null when the song or singer
     * rule runs. The recording kind is checked first, then the constraint status and type.
     * Example: ugc_type 1 with singType 3 shows the onlyChorus toast and never calls back.
     */
    public static void topicUsable(final Context context, final TopicModel data, final CallBack call, int singType, boolean isCamera, final String songId) {
        if (null == call) {
            return;
        }
        // A topic without a constraints model accepts any recording.
        if (null == data.getConstrainsModel()) {
            call.call();
            return;
        }

        if (data.getConstrainsModel().getUgc_type() == 1
                && singType != 4) {
            Toast.show(context, "@string/topic_toast_onlyChorus");
            return;
        }

        if (data.getConstrainsModel().getUgc_type() == 2 && !isCamera) {
            Toast.show(context, "@string/topic_toast_onlymv");
            return;
        }

        // Only status 1 enforces a constraint type; any other status accepts the recording.
        switch (data.getConstrainsModel().getConstrain_status()) {

            case 1:
                switch (data.getConstrainsModel().getConstrain_type()) {
                    case 0:
                        // 无限制
                        call.call();
                        return;
                    case 1:
                        //专辑
                        UgcNet.getInstance().judgeSongCategory(new SongCategoryParams(songId, Integer.parseInt(data.getConstrainsModel().getAlbumid()), 2), new BusinessCallBack<BaseHttpResponse>() {

                            @Override
                            public void onFailCallBack(String errorCode, String errorMsg) {
                                // On failure the callback is never called; only the base failure
                                // handling runs.
                                super.onFailCallBack(errorCode, errorMsg);
                            }

                            @Override
                            public void onSucCallBack(BaseHttpResponse response) {
                                int content = ((Number) response.getContent()).intValue();
                                if (content == 0) {
                                    Toast.show(context, "@string/topic_toast_onlysong");
                                } else {
                                    call.call();
                                }
                            }
                        });
                        return;
                    case 2:
                        // 歌曲
                        if (songId.equals(data.getConstrainsModel().getSongid())) {
                            call.call();
                            return;
                        }
                        // fall through: a different song is checked by its singer
                    case 3:
                        // 歌手
                        KaraokeNet.getInstance().song_songBaseInfo(new SongAndSingerParams(songId), new BusinessCallBack<BaseHttpResponse<SongAndSingerModel>>() {
                            @Override
                            public void onSucCallBack(BaseHttpResponse<SongAndSingerModel> response) {
                                SongAndSingerModel content = response.getContent();
                                if (content != null) {
                                    content.getSong();
                                    if (content.getSinger().getId().equals(data.getConstrainsModel().getSingerid())) {
                                        call.call();
                                        return;
                                    } else {
                                        Toast.show(context, "@string/topic_toast_onlysong");
                                        return;
                                    }
                                }
                            }
                        });
                        return;
                }
                // Reached only for constraint types other than 0 to 3, which are rejected.
                Toast.show(context, "@string/topic_toast_onlysong");
                return;
            default:
                call.call();
        }

    }

    public void allTopicClick(final TopicModel data) {
        topicUsable(getContext(), data, new CallBack() {
            @Override
            public void call(Object... objs) {
                Bundle b = new Bundle();
                b.putString("from", "topic");
                b.putSerializable("topic", data);
                backWithParams(b);
            }
        }, singType, isCamera, songId);

    }

    @Override
    public void completeShow(Bundle data) {
        super.completeShow(data);
        // Missing keys give sing type 0 and no camera, which fail the ugc_type 1 and ugc_type 2
        // checks respectively; songId stays null if absent.
        singType = data.getInt("singType", 0);
        isCamera = data.getBoolean("isCamera", false);
        songId = data.getString("songId");
    }

    public void postShow(Bundle data) {
        // Set before super.postShow so the base class already sees it when it runs.
        completeShowScheduleLoad = true;
        getTlkgRecyclerView().setBinderFactory(new DUIRecyclerBinder.Factory() {
            @Override
            public DUIRecyclerBinder createNewBinder() {
                return new AllTopicListBinder();
            }
        });
        super.postShow(data);
    }

    public ViewSuper getAutoScrollId() {
        return findView("all_topic_list");
    }

    public int getPageItemQuantity() {
        return TVConfigResponse.getPageLength("topic", "alltopic");
    }

    protected void onSwipeLoad(boolean isRefresh, final int dataPosition, final int dataQuantity) {
        TopicNet.getInstance().getTopicSelectList(
                new TopicParams(dataPosition, dataQuantity),
                new BusinessCallBack<BaseHttpResponse<TopicListModel>>() {
                    @Override
                    public void onFailCallBack(String errorCode, String errorMsg) {
                        if (setLoadFail(dataPosition == 0)) {
                            super.onFailCallBack(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSucCallBack(BaseHttpResponse<TopicListModel> response) {
                        setLoadData(response.getContent().getTopicList(), dataPosition == 0);
                    }
                });
    }

    private class AllTopicListBinder extends TopicBinder {

        /**
         * Replaces TopicBinder's default click, which hands the topic to HtmlEnterUtil, with the
         * usability check and return to the caller.
         */
        @Override
        public void onItemClick(final TopicModel data, int position) {
            allTopicClick(data);
        }

    }
}
