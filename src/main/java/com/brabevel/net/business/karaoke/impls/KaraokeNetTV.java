/*
 * Issues the TV karaoke requests through the inherited doTask in the same way as KaraokeNet: each
 * method passes its callback, a fixed request name, its parameters, a Gson TypeToken type matching
 * the callback's response type, and the flags true and false, and returns doTask's Future.
 * getInstance lazily builds the single instance, and the private constructor keeps other classes
 * from creating more.
 */
package com.brabevel.net.business.karaoke.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.karaoke.IKaraokeNetTV;

import java.util.concurrent.Future;

/**
 * TV点歌机相关业务实现
 *
 */
public class KaraokeNetTV extends NetWorkExcutor implements IKaraokeNetTV
{
    private static KaraokeNetTV businiss;

    /**
     * Same double-checked locking as KaraokeNet.getInstance, but on this class's own lock and
     * field, so the two singletons are independent of each other.
     */
    public static KaraokeNetTV getInstance()
    {
        if (businiss == null)
        {
            synchronized (KaraokeNetTV.class)
            {
                if (businiss == null)
                {
                    businiss = new KaraokeNetTV();
                }
            }
        }
        return businiss;
    }

    private KaraokeNetTV()
    {
    }

    @Override
    public Future kge_index(KgIndexParams params,
                               BusinessCallBack<BaseHttpResponse<KgIndexModelTV>> callBack) {
        // Same request name as KaraokeNet.getKGIndex, but the reply is parsed into KgIndexModelTV.
        return doTask(callBack, "kge_index", params,new TypeToken<BaseHttpResponse<KgIndexModelTV>>() {}.getType(), true, false);
    }

    @Override
    public Future getHotSingerList(HotSingerListParams params,
                                            BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack) {
        return doTask(callBack, "singer_getHotSingers", params,new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>() {}.getType(), true, false);
    }

    @Override
    public Future getHotSongs(TopicSongsParams params,
                                       BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack) {
        // The three song-list methods all take TopicSongsParams and parse KSongModel lists; only
        // the request name differs.
        return doTask(callBack, "song_getHotSongs", params,new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>() {}.getType(), true, false);
    }


    @Override
    public Future getSingerSongs(TopicSongsParams params,
                                          BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack) {
        return doTask(callBack, "song_getSingerSongs", params,new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>() {}.getType(), true, false);
    }

    @Override
    public Future getTopicSongs(TopicSongsParams params,
                                         BusinessCallBack<BaseHttpResponse<ListModel<KSongModel>>> callBack) {
        return doTask(callBack, "song_getTopicSongs", params,new TypeToken<BaseHttpResponse<ListModel<KSongModel>>>() {}.getType(), true, false);
    }

    @Override
    public Future getTopics(TopicSongsParams params,
                                     BusinessCallBack<BaseHttpResponse<ListModel<SingerModel>>> callBack) {
        // Uses the same TopicSongsParams but parses the topic entries as SingerModel items.
        return doTask(callBack, "category_getTopics", params,new TypeToken<BaseHttpResponse<ListModel<SingerModel>>>() {}.getType(), true, false);
    }
}
