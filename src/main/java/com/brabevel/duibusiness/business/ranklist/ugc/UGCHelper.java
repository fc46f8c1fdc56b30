/*
 * Backs a screen that shows one user work at a time: the work identified by mUGC.curUgcId, with
 * its model, owner and viewer ids held by mUGC. It loads that work's comment, favorite, share and
 * gift counts, contributors, rank record, favorite and follow state, photo ids and area names. It
 * also builds statistics events from the work, its author and its song. Song, user and area
 * lookups are cached in static maps shared by every instance, while counts, favorites, photos and
 * rank records are cached per instance by work id. Most network callbacks first check `closed` and
 * then compare the work id captured at request time with the current one, so late results for a
 * work no longer shown are dropped. Futures of tracked requests go into netFutures so that close()
 * can cancel them; mUGC is null after close().
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.solbelio.dui.Statistics.SourceType;
import com.solbelio.dui.Statistics.StatisticsSubmitter;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.MultilinkLoader;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.duibusiness.business.message.RelationUtil;
import com.brabevel.duibusiness.business.ranklist.onUgcUpdate;
import com.brabevel.duibusiness.business.sing.sing.Ready;
import com.brabevel.duibusiness.business.singercircle.FeedManager;
import com.brabevel.duibusiness.utils.AddFollowUtils;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.duibusiness.utils.LocationUtil;
import com.brabevel.duibusiness.utils.TwoButtonDialog;
import com.brabevel.duibusiness.utils.UGCGiftsNumUtil;
import com.brabevel.im.relation.RelationCacheManager;
import com.brabevel.karaoke.debug.log.DebugLogger;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.data.UgcCollectDaoUtil;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.karaoke.impls.KaraokeNet;
import com.brabevel.net.business.karaoke.impls.SingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerModel;
import com.brabevel.net.business.karaoke.impls.SongAndSingerParams;
import com.brabevel.net.business.karaoke.impls.SongModel;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.ugc.impls.PlaylogParams;
import com.brabevel.net.business.ugc.impls.UgcDeleteParams;
import com.brabevel.net.business.ugc.impls.UgcFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcGetModel;
import com.brabevel.net.business.ugc.impls.UgcGetParams;
import com.brabevel.net.business.ugc.impls.UgcIsFavoriteParams;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.ugc.impls.UgcNet;
import com.brabevel.net.business.ugc.impls.UgcRecordListModel;
import com.brabevel.net.business.ugc.impls.UgcRecordListParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumParams;
import com.brabevel.net.business.ugc.impls.UgcSCCNumResponse;
import com.brabevel.net.business.ugc.impls.UgcUnFavoriteParams;
import com.brabevel.net.business.ugc.impls.model.BatContributeModel;
import com.brabevel.net.business.user.impls.UserModel;
import com.brabevel.net.business.user.impls.UserParams;
import com.brabevel.net.business.user.impls.UserResponse;
import com.brabevel.net.business.user.impls.contribution.ContributionDetailModel;
import com.brabevel.net.business.user.impls.contribution.ContributionParams;
import com.brabevel.net.business.user.impls.contribution.ContributionResponse;
import com.brabevel.net.business.user.impls.contribution.GiftModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;
import com.brabevel.net.business.user.impls.photo.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Instance methods read mUGC when they are called, so the current work must be set on it before
 * requesting anything for that work.
 */
public class UGCHelper {
    /**
     * Keyed by song id and holding only non-null responses from getSongAndSinger. Because the map
     * is static, every helper and every static statistics method share it, and close() on any
     * instance empties it for all of them. ArrayMap is not synchronized, so access is expected
     * from a single thread.
     */
    private static Map<String, SongAndSingerModel> songAndSingerCache = new ArrayMap<>();
    /**
     * User models keyed by user id, filled by getUserModel only when the response has content. It
     * is static and shared in the same way as the song cache, and it is also cleared by close().
     */
    private static Map<String, UserModel> userModelCache = new ArrayMap<>();
    /**
     * Area id to area name, filled by initAreaInfo. close() does not clear it, so once filled it
     * stays filled for later helpers, and its non-emptiness is what areaInfoReady reports.
     */
    private static Map<String, String> areaCache = new ArrayMap<>();

    /**
     * Source of the current work id, model, owner id, viewer id and token; set to null by close(),
     * after which methods that read it must not be called.
     */
    private UGC mUGC;
    /**
     * Set only by close(); checked at the start of most async callbacks so nothing is delivered to
     * a closed screen.
     */
    private boolean closed;
    String songNetError = null;
    String userNetError = null;
    /**
     * Photo lists built by getPhotoList from the model's comma-separated resource ids, keyed by
     * work id and never cleared in this class.
     */
    private Map<String, ArrayList<PhotoModel>> photoListCache;
    /**
     * Count snapshots keyed by work id, stored after a count request returns data; the add*Num
     * methods adjust the cached bean in place so later cached reads see local changes.
     */
    private Map<String, UgcNumBean> ugcNumCache;
    /**
     * Favorite state per work id; a missing key means unknown, which isFavoriteOnlyCache and
     * switchFavorite treat as not favorite.
     */
    private Map<String, Boolean> favoriteCache;
    /**
     * Rank records keyed by work id; only non-null response content is stored, so failed or empty
     * requests are retried on the next call.
     */
    private Map<String, UgcRecordListModel> rankRecordCache;
    /**
     * Futures of the tracked requests; clearDoneNetFutures prunes finished ones and close()
     * cancels the rest.
     */
    private List<Future> netFutures;

    /**
     * Inner (non-static) class, so a helper instance is needed to create one; its fields are
     * mutable and are overwritten in place by the count request and the add*Num methods.
     */
    public class UgcNumBean {
        public int commentNum;
        public int favoriteNum;
        public int shareNum;
        public float gifts;

        /**
         * Copies the counts from the model as a baseline; an empty or unparseable gift string
         * becomes 0f.
         */
        public UgcNumBean(UgcModel ugcModel) {
            commentNum = ugcModel.getComments();
            favoriteNum = ugcModel.getCollects();
            shareNum = ugcModel.getForwardNumber();
            gifts = getGiftFloatNum(ugcModel.getGifts(), 0f);
        }

        /**
         * Builds the comma-separated list of count keys to request. A count already at 1000 or
         * more is left out and keeps the model's value, while the gifts key is always requested.
         * Example: comments 1200, favorites 5, shares 0 gives ",FavoriteKey,ShareKey,giftsKey"
         * before the leading comma is trimmed.
         */
        public String getSCCNumParamskeys() {
            StringBuffer paramsKeys = new StringBuffer();
            if (commentNum < 1000) {
                paramsKeys.append(",");
                paramsKeys.append(UgcSCCNumParams.CommentNum);
            }
            if (favoriteNum < 1000) {
                paramsKeys.append(",");
                paramsKeys.append(UgcSCCNumParams.FavoriteNum);
            }
            if (shareNum < 1000) {
                paramsKeys.append(",");
                paramsKeys.append(UgcSCCNumParams.ShareNum);
            }
            // The gifts key is appended unconditionally, so every count bean asks for gifts even
            // when every other count is skipped.
            paramsKeys.append(",");
            paramsKeys.append(UgcSCCNumParams.gifts);
            String keyList = paramsKeys.toString();
            // Each key is preceded by a comma, so dropping the first character removes only the
            // leading separator.
            if (keyList.length() > 0) {
                keyList = paramsKeys.substring(1);
            }
            return keyList;
        }
    }

    public UGCHelper(UGC ugc) {
        mUGC = ugc;
        photoListCache = new HashMap<>();
        favoriteCache = new HashMap<>();
        ugcNumCache = new HashMap<>();
        rankRecordCache = new ArrayMap<>();
        netFutures = new ArrayList<>();
    }

    /**
     * Final delivery step for counts. It returns silently when the id is null, when the helper is
     * closed (mUGC null), when another work is now shown, or when the bean is null. Otherwise it
     * posts an onUgcUpdate event before calling the callback, so event subscribers are updated
     * first.
     */
    private void exceCommentCollectShareNumCallBack(String ugcId, ICallback callback, UgcNumBean bean) {
        if (ugcId == null) {
            // 无效 id
            return;
        }
        if (mUGC == null || !ugcId.equals(mUGC.curUgcId)) {
            // 此次网络请求的结果已经不属于当前界面展示的作品, 不做回调
            return;
        }
        if (bean == null) {
            // 无效数据
            return;
        }
        // Subscribers receive a fresh model that carries only the id and the four counts, not the
        // shown model itself. Gifts go back to text through String.valueOf, so 12f becomes "12.0".
        UgcModel ugcModel = new UgcModel();
        ugcModel.setUgcId(ugcId);
        ugcModel.setCollects(bean.favoriteNum);
        ugcModel.setComments(bean.commentNum);
        ugcModel.setGifts(String.valueOf(bean.gifts));
        ugcModel.setForwardNumber(bean.shareNum);
        EventBus.getDefault().post(new onUgcUpdate(ugcModel, onUgcUpdate.CommentCollectShare));
        callback.accept(bean);
    }

    /**
     * Parses a gift count held as text. Null or empty input returns defaultValue; text that is not
     * a number prints a stack trace and also returns defaultValue. Example: "3.5" gives 3.5f,
     * "abc" with default 2f gives 2f.
     */
    public static float getGiftFloatNum(String gifts, float defaultValue) {
        float float_gifts = defaultValue;
        if (!TextUtils.isEmpty(gifts)) {
            try {
                float_gifts = Float.parseFloat(gifts);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return float_gifts;
    }

    /**
     * A price of 0 is reported as "Free" whatever its price type; otherwise type 0 maps to
     * "Diamond", type 1 to "Coin", and any other type to an empty string. g must not be null.
     */
    public static String getGiftType(GiftModel g) {
        if (g.getPrice() == 0) {
            return "Free";
        }
        switch (g.getPrice_type()) {
            case 0:
                return "Diamond";
            case 1:
                return "Coin";
        }
        return "";
    }

    /**
     * Resolves song and singer info for a song id, either synchronously or later. Empty ids and
     * the ids "-26" and "1" get null at once, a cached id gets its cached model at once, and any
     * other id triggers a request. On a request failure only a log line is written and the
     * callback is not called, so a statistics chain waiting on it submits nothing.
     */
    private static void getSongAndSinger(String songId, final ICallback callback) {
        final String fsongId = songId;
        // "1" is also the id that setStatisticeComposeUGC_Singer_Song treats as having no real
        // song, so no lookup is made for it.
        if (TextUtils.isEmpty(songId) || "-26".equals(songId) || "1".equals(songId)) {
            // 没有可查询的歌曲信息
            callback.accept(null);
            return;
        }
        if (songAndSingerCache.containsKey(songId)) {
            // 命中缓存
            callback.accept(songAndSingerCache.get(songId));
            return;
        }
        // The request callback captures fsongId, so the result is cached under the id that was
        // asked for.
        KaraokeNet.getInstance().song_songBaseInfo(new SongAndSingerParams(songId), new BusinessCallBack<BaseHttpResponse<SongAndSingerModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<SongAndSingerModel> response) {
                SongAndSingerModel songAndSingerModel = response.getContent();
                // Null content is passed on as null and not cached, so a later call for the same
                // id requests again.
                if (songAndSingerModel != null) {
                    songAndSingerCache.put(fsongId, songAndSingerModel);
                    callback.accept(songAndSingerModel);
                } else {
                    callback.accept(null);
                }
            }

            @Override
            public void onFailCallBack(String code, String msg) {
                DebugLogger.getInstance().log("UGC", "net fail. song_songBaseInfo() code=" + code + " message=" + msg);
            }
        });
    }

    /**
     * Same pattern as getSongAndSinger without the special ids, except that a request failure
     * still calls back with null, so the statistics chain goes on with no user.
     */
    private static void getUserModel(String userId, final ICallback callback) {
        final String fuserid = userId;
        if (TextUtils.isEmpty(userId)) {
            callback.accept(null);
            return;
        }
        if (userModelCache.containsKey(userId)) {
            callback.accept(userModelCache.get(userId));
            return;
        }
        NetFactory.getInstance().getUserNet().getUserInfo(new UserParams(userId), new BusinessCallBack<UserResponse>() {
            @Override
            public void onSucCallBack(UserResponse response) {
                UserModel userModel = null;
                // A null response or null content gives null and leaves the cache untouched.
                if (response != null) {
                    userModel = response.getContent();
                    if (userModel != null) {
                        userModelCache.put(fuserid, userModel);
                    }
                }
                callback.accept(userModel);
            }

            @Override
            public void onFailCallBack(String code, String msg) {
                callback.accept(null);
            }
        });
    }

    /**
     * Returns its argument unchanged; the sing type is reported as it is stored.
     */
    public static String getsingTypeName(String singType) {
        return singType;
    }

    /**
     * Compares case-insensitively, so "video" and "Selfie" both count. ugcModel must not be null.
     */
    public static boolean hasVideo(UgcModel ugcModel) {
        // VIDEO 和 SELFIE 都认为是视频
        return "VIDEO".equalsIgnoreCase(ugcModel.getUgcType()) || "SELFIE".equalsIgnoreCase(ugcModel.getUgcType());
    }

    public static String score2image(String score) {
        if (TextUtils.isEmpty(score)) {
            return "@null";
        }
        score = score.toLowerCase();
        String url;
        switch (score) {
            case "sss":
                url = "@img/score_sss.png";
                break;
            case "s":
                url = "@img/score_l_s.png";
                break;
            case "ss":
                url = "@img/score_l_ss.png";
                break;
            default:
                url = "@null";
        }
        return url;
    }

    /**
     * Adds the page and mode fields and returns the same submitter. A VIDEO work is reported as
     * "SELFIE" here because hasVideo treats both types as video.
     */
    private static StatisticsSubmitter setStatisticeComposePage(UgcModel ugcModel, StatisticsSubmitter statisticsEvent) {
        return statisticsEvent.put("original_page", SourceType.PREV_PAGE)// 上一页
                .put("CurrentPage", SourceType.PAGE)// 当前页面
                .put("SingingMode", getsingTypeName(ugcModel.getSingType()))
                .put("VideoAudioMode", hasVideo(ugcModel) ? "SELFIE" : "AUDIO");
    }

    /**
     * Adds work, author, singer and song fields to the event. It returns null only for a null
     * ugcModel; otherwise it returns the same submitter. When the song is real but its singer or
     * song model is missing, those fields are left out rather than defaulted.
     */
    private static StatisticsSubmitter setStatisticeComposeUGC_Singer_Song(StatisticsSubmitter statisticsEvent, UgcModel ugcModel, UserModel userModel, SongAndSingerModel songAndSingerModel) {
        if (ugcModel == null) {
            return null;
        }
        boolean isMimic = "1".equals(ugcModel.getSongId());
        SongModel song = songAndSingerModel == null ? null : songAndSingerModel.getSong();
        SingerModel singer = songAndSingerModel == null ? null : songAndSingerModel.getSinger();
        // A missing area id is reported as "-1".
        String areaId = ugcModel.getAreaId();

        statisticsEvent.put("UGCID", ugcModel.getUgcId())
                .put("UGCName", ugcModel.getTitle())
                .put("UGCAuthorID", ugcModel.getUserId())
                .put("UGCAuthorRegion", areaId == null ? "-1" : areaId);

        // A looked-up user takes precedence; the user embedded in the work model is only a
        // fallback.
        if (userModel == null) {
            userModel = ugcModel.getUserModel();
        }
        if (userModel != null) {
            statisticsEvent.put("UGCAuthorGender", UserInfoUtil.getChSex(userModel))
                    .put("UGCAuthorConstellation", userModel.getConstellation())
                    .put("UGCAuthorTrait", UserInfoUtil.getTagId(userModel));
        } else {
            // Without any user the author fields are zero; the constellation is the number 0,
            // while gender and trait are the string "0".
            statisticsEvent.put("UGCAuthorGender", "0")
                    .put("UGCAuthorConstellation", 0)
                    .put("UGCAuthorTrait", "0");
        }

        // songId 为 "1" 时歌手与歌曲信息统一记为 "0"
        if (isMimic) {
            statisticsEvent.put("SingerID", "0").put("SingerName", "0");
        } else if (singer != null) {
            statisticsEvent.put("SingerID", singer.getId())
                    .put("SingerName", singer.getName());
        }

        if (isMimic) {
            statisticsEvent.put("SongID", "0")
                    .put("SongName", "0")
                    .put("SongDifficulty", "0")
                    .put("SongThemeType", "0")
                    .put("SongChronology", "0")
                    .put("SongLanguageType", "0")
                    .put("SongLp", Ready.defaultList);
        } else if (song != null) {
            statisticsEvent.put("SongID", song.getId())
                    .put("SongName", song.getName())
                    .put("SongDifficulty", song.getDifficulty())
                    .put("SongThemeType", song.getThemeType())
                    .put("SongChronology", song.getChronology())
                    .put("SongLanguageType", song.getLanguageType());
            // A missing genre list is replaced by Ready.defaultList, the same list used for works
            // without a real song.
            ArrayList<String> songLp;
            if (song.getGenre() == null) {
                songLp = Ready.defaultList;
            } else {
                songLp = song.getGenre();
            }
            statisticsEvent.put("SongLp", songLp);
        }

        return statisticsEvent;
    }

    /**
     * Sends the end-of-play event once song and author lookups finish. A null model sends nothing.
     * Because the callbacks may run later, the event can be submitted after the screen has moved
     * on, and the static lookups do not check `closed`.
     */
    public static void statisticeEndPlayUGC(UgcModel ugcModel, String operationName, long playingTime, String curUgcId, String curUserId) {
        if (ugcModel == null) {
            return;
        }
        // The author lookup starts only inside the song callback, so the two requests run one
        // after the other and the event needs both answers.
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel = user == null ? null : (UserModel) user;
                        // Fields are added in order: operation name, page and mode fields, work
                        // and song fields, then PlayingTime.
                        StatisticsSubmitter.create("EndplayingUGC")
                                .put("OperationName", operationName)
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposePage(ugcModel, statisticsEvent);
                                    }
                                })
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .put("PlayingTime", playingTime)
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * Has no null check, so ugcModel and isSendSuccess must be non-null; giftListItemModel may be
     * null, in which case the gift fields fall back to "", 0, false and 0.
     */
    public static void statisticeGiftSend(Boolean isSendSuccess, UgcModel ugcModel, GiftListItemModel giftListItemModel) {
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel = user == null ? null : (UserModel) user;
                        // Unlike the play events, this one adds no page or mode fields from
                        // setStatisticeComposePage, only the previous page and the home tab module
                        // before the work and song fields.
                        StatisticsSubmitter.create("GiftgivingUGC")
                                .put("original_page", SourceType.PREV_PAGE) // 上一页
                                .put("SourceModule", SourceType.HOME_TAB)
                                .put("GiftID", giftListItemModel == null ? "" : giftListItemModel.getGid())
                                .put("GiftPrice", giftListItemModel == null ? 0 : giftListItemModel.getGoods().getPrice())
                                .put("GiftType", giftListItemModel != null ? getGiftType(giftListItemModel.getGoods()) : "")
                                .put("Freegift", giftListItemModel != null && giftListItemModel.getGoods().getSaleable() == 0)
                                .put("GiftisSendSuccess", isSendSuccess.booleanValue())
                                .put("GiftNumber", giftListItemModel == null ? 0L : Long.valueOf(giftListItemModel.getNumber()).longValue())
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * 统计操作
     *
     * @param operation 操作类型, 大于零为快进, 小于零为快退, 零为暂停
     */
    public static void statisticeOperationUGC(UgcModel ugcModel, int operation, String curUgcId, String curUserId) {
        if (ugcModel == null) {
            return;
        }
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                // The label is chosen from the sign only: 5 and 1 both give the fast-forward
                // label, -3 gives rewind, and 0 gives pause.
                String operationNme = operation > 0 ? "快进" : operation < 0 ? "快退" : "暂停";
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel = user == null ? null : (UserModel) user;
                        StatisticsSubmitter.create("PlayUGCoperations")
                                .put("OperationName", operationNme)
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposePage(ugcModel, statisticsEvent);
                                    }
                                })
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * Same chain as the end-of-play event, but the last field is LoadingTime instead of
     * PlayingTime.
     */
    public static void statisticeStartPlayUGC(UgcModel ugcModel, String operationName, long loadingTime, String curUgcId, String curUserId) {
        if (ugcModel == null) {
            return;
        }
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel;
                        userModel = user == null ? null : (UserModel) user;
                        StatisticsSubmitter.create("StartplayingUGC")
                                .put("OperationName", operationName)
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposePage(ugcModel, statisticsEvent);
                                    }
                                })
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .put("LoadingTime", loadingTime)
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget play log with the ids the caller gives. The request is not stored in any
     * helper's futures, so close() cannot cancel it; success is ignored and failure is only
     * logged.
     */
    public static void ugcPlayReport(String uid, String ugcId, String toUid) {
        UgcNet.getInstance().log_ugc_playlog(new PlaylogParams(uid, ugcId, toUid), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                DebugLogger.getInstance().log("UGC", "net fail. log_ugc_playlog() code=" + code + " message=" + msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {

            }
        });
    }

    /**
     * 结果小于零时记为零
     */
    public int addCommentNum(UgcModel ugcModel, int add) {
        // Adjusts the comment count by add, using the cached bean's value as the base when the
        // work is cached and the model's otherwise. The clamped result is written to the model
        // and, if present, the bean. Example: model 10, cached 12, add -1 gives 11 in both; cached
        // 12 with add -20 gives 0.
        int sourceNum = ugcModel.getComments();

        UgcNumBean ugcNumBean = ugcNumCache.get(ugcModel.getUgcId());
        if (ugcNumBean != null) {
            sourceNum = ugcNumBean.commentNum;
        }
        int result = sourceNum + add;
        if (result < 0) {
            result = 0;
        }
        ugcModel.setComments(result);

        if (ugcNumBean != null) {
            ugcNumBean.commentNum = result;
        }
        return result;
    }

    /**
     * 结果小于零时记为零
     */
    public int addFavoriteNum(UgcModel ugcModel, int add) {
        // Same as addCommentNum for the favorite count; a work that is not cached only updates the
        // model.
        int sourceNum = ugcModel.getCollects();

        UgcNumBean ugcNumBean = ugcNumCache.get(ugcModel.getUgcId());
        if (ugcNumBean != null) {
            sourceNum = ugcNumBean.favoriteNum;
        }
        int result = sourceNum + add;
        if (result < 0) {
            result = 0;
        }
        ugcModel.setCollects(result);

        if (ugcNumBean != null) {
            ugcNumBean.favoriteNum = result;
        }
        return result;
    }

    /**
     * Captures the work id at call time; the result is delivered only while the helper is open and
     * the same work is shown. A status of follow or friend both count as followed.
     */
    @Deprecated
    public void addFollow(String followeduid, ICallback callback) {
        String ugcId = mUGC.curUgcId;
        AddFollowUtils.getInstance().addFollow(followeduid, new AddFollowUtils.AddFollowStatus() {
            @Override
            public void addResult(int relation_status) {
                if (closed) {
                    return;
                }
                boolean isFollow = RelationUtil.isFollow(relation_status) || RelationUtil.isFriend(relation_status);

                // 当前界面展示的是同一个作品.
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(isFollow);
                }
            }
        });
    }

    @Deprecated
    public float addGiftNum(UgcModel ugcModel, float giftNum) {
        // Float version of the count update for gifts, using the same base rule and clamp at 0.
        // The result is also pushed to UGCGiftsNumUtil as text. Example: cached 2.5 plus 1 gives
        // 3.5, stored as "3.5".
        float sourceNum = getGiftFloatNum(ugcModel.getGifts(), 0f);

        UgcNumBean ugcNumBean = ugcNumCache.get(ugcModel.getUgcId());
        if (ugcNumBean != null) {
            sourceNum = ugcNumBean.gifts;
        }
        float result = sourceNum + giftNum;
        if (result < 0) {
            result = 0;
        }
        ugcModel.setGifts(String.valueOf(result));

        if (ugcNumBean != null) {
            ugcNumBean.gifts = result;
        }
        UGCGiftsNumUtil.getInstance().update(ugcModel.getUgcId(), String.valueOf(result));
        return result;
    }

    /**
     * 结果小于零时记为零
     */
    public int addShareNum(UgcModel ugcModel, int add) {
        // Same as addCommentNum for the share count.
        int sourceNum = ugcModel.getForwardNumber();

        UgcNumBean ugcNumBean = ugcNumCache.get(ugcModel.getUgcId());
        if (ugcNumBean != null) {
            sourceNum = ugcNumBean.shareNum;
        }
        int result = sourceNum + add;
        if (result < 0) {
            result = 0;
        }
        ugcModel.setForwardNumber(result);
        if (ugcNumBean != null) {
            ugcNumBean.shareNum = result;
        }
        return result;
    }

    /**
     * True once any helper has stored at least one area, since the area cache is static and never
     * cleared here.
     */
    public boolean areaInfoReady() {
        return !areaCache.isEmpty();
    }

    /**
     * Walks from the end so that removing by index does not shift the elements still to be
     * visited. Example: with three futures, removing index 2 and then index 1 leaves index 0 still
     * valid. Null, finished and cancelled entries are all removed.
     */
    public void clearDoneNetFutures() {
        if (netFutures.isEmpty()) {
            return;
        }
        for (int i = netFutures.size() - 1; i >= 0; i--) {
            Future f = netFutures.get(i);
            if (f != null) {
                if (f.isDone() || f.isCancelled()) {
                    netFutures.remove(i);
                }
            } else {
                netFutures.remove(i);
            }
        }
    }

    /**
     * Sets closed first, so callbacks that arrive from now on return early. Unfinished futures are
     * cancelled with interruption and the list is emptied. The static song and user caches are
     * also cleared for every instance, and the area cache is kept.
     */
    public void close() {
        closed = true;
        if (!netFutures.isEmpty()) {
            for (Future f : netFutures) {
                if (f != null && !f.isDone() && !f.isCancelled()) {
                    f.cancel(true);
                }
            }
            netFutures.clear();
        }
        songAndSingerCache.clear();
        userModelCache.clear();
        mUGC = null;
    }

    public void deleteUgc(ICallback callback) {
        // The id is captured now, so the feed entry that is removed matches the work that was
        // deleted even if the screen has since changed.
        final String ugcId = mUGC.curUgcId;
        // All request parameters are read from mUGC at call time; this request is not added to
        // netFutures, so close() does not cancel it.
        NetFactory.getInstance().getUgcNet().ugcDelete(new UgcDeleteParams(mUGC.curUgcId, mUGC.curUserId, mUGC.token, mUGC.ownUid),
                new BusinessCallBack<BaseHttpResponse>() {

                    @Override
                    public void onSucCallBack(BaseHttpResponse response) {

                        // The feed entry is deleted before the closed check, so it is removed even
                        // if the screen has already closed. The id is taken when the request is made.
                        FeedManager.getInstance().deleteFeedByContentId(ugcId);
                        if (closed) {
                            return;
                        }
                        callback.accept(true);

                    }

                    @Override
                    public void onFailCallBack(String code, String msg) {
                        // A failed delete reports false, unless the helper has closed.
                        super.onFailCallBack(code, msg);
                        DebugLogger.getInstance().log("UGC", "net fail. ugcDelete() code=" + code + " message=" + msg);
                        if (closed) {
                            return;
                        }
                        callback.accept(false);
                    }
                });
    }

    /**
     * Normalizes the id through AreaUtile and then looks only in the cache. It never fetches, so
     * it returns null until initAreaInfo has filled the cache, and also for an empty normalized id
     * or an unknown area.
     */
    public String getAreaName(String areaId) {
        areaId = AreaUtile.getAvailableAreaId(areaId);
        if (!TextUtils.isEmpty(areaId)) {
            if (areaCache.containsKey(areaId)) {
                return areaCache.get(areaId);
            }
        }

        return null;
    }

    /**
     * Delivers counts for the current work. A baseline bean is built from the shown model. If
     * cached data is preferred and present, the cached bean is used; otherwise the counts are
     * requested and the baseline is updated with whatever comes back. On failure the baseline from
     * the model is still delivered, so the caller always gets some counts unless the work has
     * changed or the helper has closed.
     */
    public void getCommentCollectShareNum(boolean ugcNumCacheGetFirst, final ICallback callback) {
        final String ugcId = mUGC.curUgcId;
        final UgcModel ugcModel = mUGC.curUgcModel;
        final UgcNumBean numBean = new UgcNumBean(ugcModel);

        String paramsKeys = numBean.getSCCNumParamskeys();
        // With no keys to ask for, the model's own counts are delivered without a request.
        if (TextUtils.isEmpty(paramsKeys)) {
            exceCommentCollectShareNumCallBack(ugcId, callback, numBean);
            return;
        }

        // Passing false skips the cache and forces a request, which then replaces the cached bean
        // on success.
        if (ugcNumCacheGetFirst && ugcNumCache.containsKey(ugcId)) {
            UgcNumBean ugcNumBean = ugcNumCache.get(ugcId);
            exceCommentCollectShareNumCallBack(ugcId, callback, ugcNumBean);
            return;
        }
        Future f = UgcNet.getInstance().commentCollectShareNum(new UgcSCCNumParams(ugcId, paramsKeys),
                new BusinessCallBack<UgcSCCNumResponse>() {
                    @Override
                    public void onSucCallBack(UgcSCCNumResponse ugcSCCNumResponse) {
                        if (closed) {
                            return;
                        }

                        // Each count is applied only when the response has non-empty text for it,
                        // so counts that were not requested keep their baseline value. Values are
                        // written to both the bean and the shown model object.
                        UgcSCCNumResponse.UgcNumBean data = ugcSCCNumResponse.getNum();
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getCommentNum())) {
                                int num = Integer.parseInt(data.getCommentNum());
                                numBean.commentNum = num;
                                ugcModel.setComments(num);
                            }
                            if (!TextUtils.isEmpty(data.getFavoriteNum())) {
                                int num = Integer.parseInt(data.getFavoriteNum());
                                numBean.favoriteNum = num;
                                ugcModel.setCollects(num);
                            }
                            if (!TextUtils.isEmpty(data.getShareNum())) {
                                int num = Integer.parseInt(data.getShareNum());
                                numBean.shareNum = num;
                                ugcModel.setForwardNumber(num);
                            }
                            // The gift text is stored on the model as received, and the bean
                            // parses it with its previous value as the fallback, so unreadable
                            // gift text leaves the bean's number unchanged.
                            String gifts = data.getGifts();
                            if (!TextUtils.isEmpty(gifts)) {
                                ugcModel.setGifts(gifts);
                                numBean.gifts = getGiftFloatNum(gifts, numBean.gifts);
                            }

                            // The bean is cached only when the response has count data; a response
                            // without data still delivers the baseline but does not cache it.
                            ugcNumCache.put(ugcId, numBean);
                        }
                        exceCommentCollectShareNumCallBack(ugcId, callback, numBean);
                    }

                    @Override
                    public void onFailCallBack(String code, String message) {
                        if (closed) {
                            return;
                        }
                        DebugLogger.getInstance().log("UGC", "net fail. commentCollectShareNum() code=" + code + " message=" + message);
                        super.onFailCallBack(code, message);
                        // The failure path logs, runs the base handling and then delivers the
                        // unmodified baseline bean.
                        exceCommentCollectShareNumCallBack(ugcId, callback, numBean);
                    }
                });
        // Stored so that close() can cancel the request if it is still running.
        netFutures.add(f);
    }

    /**
     * Loads the top contributors of the current work. The endpoint depends on whether the work
     * belongs to the viewer. The callback gets the list, which may be null, as long as the same
     * work is still shown.
     */
    public void getContributionList(ICallback callback) {
        final String ugcId = mUGC.curUgcId;
        ContributionParams params = new ContributionParams(mUGC.ownUid, ugcId, 0, 3);
        BusinessCallBack cb = new BusinessCallBack<ContributionResponse>() {
            @Override
            public void onFailCallBack(String code, String message) {
                if (closed) {
                    return;
                }
                DebugLogger.getInstance().log("UGC", "net fail. getMyselfToUGCContribution()/getUGCContribution() code=" + code + " message=" + message);
                super.onFailCallBack(code, message);
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(null);
                }
            }

            @Override
            public void onSucCallBack(ContributionResponse contributionResponse) {
                if (closed) {
                    return;
                }
                List<ContributionDetailModel> contributionDetailModels = null;
                if (contributionResponse != null) {
                    contributionDetailModels = contributionResponse.getContributions();
                }
                // The callback gets the raw list first. Afterwards, if the list is non-empty, an
                // onUgcUpdate event carries the users of at most the first three entries. Null
                // entries are skipped, so the event may hold fewer than three users.
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(contributionDetailModels);

                    ArrayList<UserModel> userModels = new ArrayList<>();
                    if (contributionDetailModels != null && contributionDetailModels.size() != 0) {
                        for (int i = 0; i < Math.min(3, contributionDetailModels.size()); i++) {
                            if (contributionDetailModels.get(i) != null) {
                                userModels.add(contributionDetailModels.get(i).getUser());
                            }
                        }
                        UgcModel ugcModel = new UgcModel();
                        ugcModel.setUgcId(ugcId);
                        ugcModel.setContributeModel(new BatContributeModel());
                        ugcModel.getContributeModel().setUsers(userModels);
                        EventBus.getDefault().post(new onUgcUpdate(ugcModel, onUgcUpdate.contributionList));
                    }
                }
            }
        };
        Future f;
        // curIsMineUgc selects which endpoint is called; both share the same parameters and
        // callback.
        if (mUGC.curIsMineUgc) {
            f = UgcNet.getInstance().getMyselfToUGCContribution(params, cb);
        } else {
            f = UgcNet.getInstance().getUGCContribution(params, cb);
        }
        netFutures.add(f);
    }

    /**
     * Builds the photo list without any network call by splitting the model's comma-separated
     * resource ids. Example: "7,8,9" gives three PhotoModels with ids "7", "8" and "9". When the
     * id string is empty the callback is never called and nothing is cached.
     */
    public void getPhotoList(ICallback callback) {
        if (closed) {
            return;
        }
        String ugcId = mUGC.curUgcId;
        if (TextUtils.isEmpty(ugcId)) {
            return;
        }
        // A cached list is returned even if the model's resource ids changed after it was built.
        if (photoListCache.containsKey(ugcId)) {
            callback.accept(photoListCache.get(ugcId));
            return;
        }

        String audioImgResouceIds = mUGC.curUgcModel.getAudioImgResourceIds();
        if (!TextUtils.isEmpty(audioImgResouceIds)) {
            String[] ids = audioImgResouceIds.split(",");
            ArrayList<PhotoModel> photoModels = new ArrayList<>(ids.length);
            for (String id : ids) {
                PhotoModel pm = new PhotoModel();
                pm.setResourceId(id);
                photoModels.add(pm);
            }
            photoListCache.put(ugcId, photoModels);
            if (ugcId.equals(mUGC.curUgcId)) {
                callback.accept(photoModels);
            }
        }
    }

    /**
     * Returns null for empty input and leaves any URL starting with "http" (which includes
     * "https") as it is. Anything else is handed to MultilinkLoader.getExcellentUrl for
     * resolution.
     */
    public String getPlayUrl(String srcUrl) {
        if (!TextUtils.isEmpty(srcUrl)) {
            if (!srcUrl.startsWith("http")) {
                return MultilinkLoader.getExcellentUrl(srcUrl);
            }
            return srcUrl;
        }
        return null;
    }

    /**
     * Delivers the rank record of the current work from the cache or from a request. Failure
     * delivers null. Success caches non-null content and, when the same work is still shown,
     * copies its record into the shown model before the callback runs.
     */
    public void getRankRecord(ICallback callback) {
        final String ugcId = mUGC.curUgcId;

        if (rankRecordCache.containsKey(ugcId)) {
            callback.accept(rankRecordCache.get(ugcId));
            return;
        }
        UgcRecordListParams params = new UgcRecordListParams(mUGC.curUserId, ugcId, 0, 100);
        Future f = NetFactory.getInstance().getUgcNet().getTopRankListByUgc(params, new BusinessCallBack<BaseHttpResponse<UgcRecordListModel>>() {
            @Override
            public void onFailCallBack(String code, String message) {
                if (closed) {
                    return;
                }
                DebugLogger.getInstance().log("UGC", "net fail. getRankRecord() code=" + code + " message=" + message);
                super.onFailCallBack(code, message);
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(null);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<UgcRecordListModel> baseHttpResponse) {
                if (closed) {
                    return;
                }
                UgcRecordListModel rankRecord = null;
                if (baseHttpResponse != null) {
                    rankRecord = baseHttpResponse.getContent();
                    if (rankRecord != null) {
                        // Only non-null content is cached. The record is also copied into the
                        // current model while that work is still shown.
                        rankRecordCache.put(ugcId, rankRecord);
                        if (rankRecord.getUgcRecord() != null && ugcId.equals(mUGC.curUgcId)) {
                            mUGC.curUgcModel.setUgcRecordModel(rankRecord.getUgcRecord());
                        }
                    }
                }
                // The callback may get null when the response or its content is null; only the
                // failure path also logs.
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(rankRecord);
                }
            }
        });
        netFutures.add(f);
    }

    /**
     * Loads area names once. If the static cache already holds any area, it returns at once
     * without calling the callback, so callers should check areaInfoReady and read names through
     * getAreaName.
     */
    public void initAreaInfo(ICallback callback) {
        if (!areaCache.isEmpty()) {
            return;
        }
        LocationUtil.getInstance().getAreaByIds(mUGC, null, new CallBack() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects.length > 0) {
                    // The first argument is cast unchecked to a list of AreaModel; each area's id
                    // and name are stored, and a later duplicate id overwrites an earlier one.
                    List<AreaModel> areaModelList = (List<AreaModel>) objects[0];
                    if (areaModelList != null && areaModelList.size() > 0) {
                        for (AreaModel a : areaModelList) {
                            areaCache.put(a.getId(), a.getName());
                        }

                    }
                }

                // An empty result calls nothing back. The cache is filled before the closed check,
                // so areas loaded after close() are still kept for later helpers.
                if (areaCache.isEmpty()) {
                    return;
                }
                if (closed) {
                    return;
                }
                // The callback receives the static cache map itself, not a copy.
                callback.accept(areaCache);
            }
        });
    }

    /**
     * Delivers the favorite state of the current work. A cached answer is returned at once. A
     * failed request delivers false without caching, so the next call asks again; a successful
     * response is cached even if another work is now shown.
     */
    public void isFavorite(ICallback callback) {
        final String ugcId = mUGC.curUgcId;

        if (favoriteCache.containsKey(ugcId)) {
            callback.accept(favoriteCache.get(ugcId));
            return;
        }
        UgcIsFavoriteParams params = new UgcIsFavoriteParams(ugcId, mUGC.ownUid, mUGC.token);
        Future f = UgcCollectDaoUtil.getInstance(mUGC.getContext()).isCollect(params, new BusinessCallBack<BaseHttpResponse<Boolean>>() {
            @Override
            public void onFailCallBack(String code, String message) {
                if (closed) {
                    return;
                }
                DebugLogger.getInstance().log("UGC", "net fail. isCollect() code=" + code + " message=" + message);
                super.onFailCallBack(code, message);
                // This path checks ugcId for null before comparing; the success path and the cache
                // lookup do not.
                if (ugcId != null && ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(false);
                }
            }

            @Override
            public void onSucCallBack(BaseHttpResponse<Boolean> baseHttpResponse) {
                if (closed) {
                    return;
                }
                boolean isFavorite = false;
                if (baseHttpResponse != null) {
                    isFavorite = baseHttpResponse.getContent();
                    favoriteCache.put(ugcId, isFavorite);
                }
                if (ugcId.equals(mUGC.curUgcId)) {
                    callback.accept(isFavorite);
                }
            }
        });
        netFutures.add(f);
    }

    /**
     * Never requests anything: an unknown work reports false, the same as a work known not to be a
     * favorite.
     */
    public boolean isFavoriteOnlyCache(String ugcId) {
        if (favoriteCache.containsKey(ugcId)) {
            return favoriteCache.get(ugcId);
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison, unlike hasVideo.
     */
    public boolean ugcIsAccompany(UgcModel ugcModel) {
        return "ACCOMPANY".equals(ugcModel.getSingType());
    }

    /**
     * Exact, case-sensitive comparison with "CHORUS".
     */
    public boolean ugcIsChorus(UgcModel ugcModel) {
        return "CHORUS".equals(ugcModel.getSingType());
    }

    /**
     * Asks whether a work is enabled and reports the first returned work's flag. An empty response
     * and a failed request both report true. Results for a work other than the one shown are
     * dropped only on success; the failure path calls back regardless of the current work.
     */
    public void reqUGCEnabled(final String ugcId, String uid, ICallback cb) {
        Future f = NetFactory.getInstance().getUgcNet().ugcGet(new UgcGetParams(ugcId, uid), new BusinessCallBack<BaseHttpResponse<UgcGetModel>>() {
            @Override
            public void onSucCallBack(BaseHttpResponse<UgcGetModel> ugcGetModelBaseHttpResponse) {
                if (closed) {
                    return;
                }

                if (!ugcId.equals(mUGC.curUgcId)) {
                    return;
                }
                UgcGetModel ugcGetModel = ugcGetModelBaseHttpResponse.getContent();
                if (ugcGetModel != null && ugcGetModel.ugcs.size() > 0) {
                    cb.accept(ugcGetModel.ugcs.get(0).isEnabled());
                } else {
                    cb.accept(true);
                }
            }

            @Override
            public void onFailCallBack(String code, String msg) {
                if (closed) {
                    return;
                }
                DebugLogger.getInstance().log("UGC", "net fail. ugcGet() code=" + code + " message=" + msg);
                super.onFailCallBack(code, msg);
                cb.accept(true);
            }
        });
        netFutures.add(f);
    }

    /**
     * Sends the favorite or unfavorite event with only the work, author and song fields, no page
     * fields. The labels mean "favorite" and "remove favorite".
     */
    public void statisticeCollect(UgcModel ugcModel, boolean isCollect) {
        if (ugcModel == null) {
            return;
        }
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel = user == null ? null : (UserModel) user;
                        StatisticsSubmitter.create("CollectUGC")
                                .put("OperationName", isCollect ? "收藏" : "取消收藏")
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * Sends the comment event with the send outcome and the work, author and song fields.
     */
    public void statisticeComments(UgcModel ugcModel, boolean isSuccess) {
        if (ugcModel == null) {
            return;
        }
        getSongAndSinger(ugcModel.getSongId(), new ICallback() {
            @Override
            public void accept(Object songAndSinger) {
                SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                getUserModel(ugcModel.getUserId(), new ICallback() {
                    @Override
                    public void accept(Object user) {
                        UserModel userModel = user == null ? null : (UserModel) user;
                        StatisticsSubmitter.create("sendscommentsUGC")
                                .put("isSendSuccess", isSuccess)
                                .compose(new StatisticsSubmitter.Transformer() {
                                    @Override
                                    public void apply(StatisticsSubmitter statisticsEvent) {
                                        setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                    }
                                })
                                .submit();
                    }
                });
            }
        });
    }

    /**
     * Sends the share event only while mUGC is set, so it sends nothing after close(), although
     * the event itself uses only the passed model and share way.
     */
    public void statisticeShare(UgcModel ugcModel, String shareWay) {
        if (ugcModel == null) {
            return;
        }
        if (mUGC != null) {
            getSongAndSinger(ugcModel.getSongId(), new ICallback() {
                @Override
                public void accept(Object songAndSinger) {
                    SongAndSingerModel songAndSingerModel = songAndSinger == null ? null : (SongAndSingerModel) songAndSinger;
                    getUserModel(ugcModel.getUserId(), new ICallback() {
                        @Override
                        public void accept(Object user) {
                            UserModel userModel = user == null ? null : (UserModel) user;

                            StatisticsSubmitter.create("ShareUGC")
                                    .put("ShareWay", shareWay)
                                    .compose(new StatisticsSubmitter.Transformer() {
                                        @Override
                                        public void apply(StatisticsSubmitter statisticsEvent) {
                                            setStatisticeComposeUGC_Singer_Song(statisticsEvent, ugcModel, userModel, songAndSingerModel);
                                        }
                                    })
                                    .submit();
                        }
                    });
                }
            });
        }
    }

    /**
     * Toggles the favorite state using only the cached state, so an unknown state leads to an add
     * request. Failures on either side only log and do not call the callback.
     */
    public void switchFavorite(ICallback callback) {
        final String ugcId = mUGC.curUgcId;

        boolean isFavorite = isFavoriteOnlyCache(ugcId);

        if (!isFavorite) {
            UgcFavoriteParams params = new UgcFavoriteParams(ugcId, mUGC.ownUid, mUGC.curUserId, mUGC.token);
            UgcCollectDaoUtil.getInstance(mUGC.getContext()).addCollect(params, new BusinessCallBack<BaseHttpResponse>() {

                @Override
                public void onFailCallBack(String code, String msg) {
                    if (closed) {
                        return;
                    }
                    DebugLogger.getInstance().log("UGC", "net fail. addCollect() code=" + code + " message=" + msg);
                    super.onFailCallBack(code, msg);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    if (closed) {
                        return;
                    }
                    boolean isFavorite = false;
                    // Adding counts as a success only when the content is the text "1". Any other
                    // content leaves the cache untouched and reports false to the callback.
                    String content = (String) response.getContent();
                    if (content != null && "1".equals(content)) {
                        isFavorite = true;
                        favoriteCache.put(ugcId, isFavorite);
                    } else {
                        // 收藏失败
                        DUI.log("UGC->favorite fail.");
                    }

                    if (ugcId.equals(mUGC.curUgcId)) {
                        callback.accept(isFavorite);
                    }
                }
            });
        } else {
            UgcUnFavoriteParams params = new UgcUnFavoriteParams(ugcId, mUGC.ownUid, mUGC.token);
            UgcCollectDaoUtil.getInstance(mUGC.getContext()).cancelCollect(params, new BusinessCallBack<BaseHttpResponse>() {

                @Override
                public void onFailCallBack(String code, String msg) {
                    if (closed) {
                        return;
                    }
                    DebugLogger.getInstance().log("UGC", "net fail. cancelCollect() code=" + code + " message=" + msg);
                    super.onFailCallBack(code, msg);
                }

                @Override
                public void onSucCallBack(BaseHttpResponse response) {
                    if (closed) {
                        return;
                    }
                    // Any successful remove response is taken as success and caches false, without
                    // inspecting the content.
                    favoriteCache.put(ugcId, false);
                    if (ugcId.equals(mUGC.curUgcId)) {
                        callback.accept(false);
                    }
                }
            });
        }
    }

    /**
     * Toggles following of a user. A user who is not followed is followed at once. A user who is
     * followed or muted gets a confirmation dialog, and removal runs only after the OK button. If
     * the dialog is dismissed the callback is never called.
     */
    public void switchFollow(String followeduid, ICallback callback) {
        String ugcId = mUGC.curUgcId;

        // A muted user counts as followed here, so muting leads to the unfollow dialog rather than
        // to a new follow request.
        boolean isFollow = RelationCacheManager.getInstance().isFollowed(followeduid) || RelationCacheManager.getInstance().isMuted(followeduid);

        if (!isFollow) {
            AddFollowUtils.getInstance().addFollow(followeduid, new AddFollowUtils.AddFollowStatus() {
                @Override
                public void addResult(int relation_status) {
                    if (closed) {
                        return;
                    }

                    if (ugcId.equals(mUGC.curUgcId)) {
                        // Reports whether relation_status means followed or friend.
                        callback.accept(RelationUtil.isFollow(relation_status) || RelationUtil.isFriend(relation_status));
                    }
                }
            });
        } else {
            new TwoButtonDialog(mUGC)
                    .setTitle("@string/common_popup_title_follow_no")
                    .setOk("@string/setting_btn_ok", new CallBack() {
                        @Override
                        public void call(Object... objects) {
                            // The dialog callback may run long after switchFollow returned, but
                            // the work id used for the staleness check is the one captured when it
                            // was called.
                            AddFollowUtils.getInstance().removeFollowList(mUGC, followeduid, new AddFollowUtils.AddFollowStatus() {
                                @Override
                                public void addResult(int relation_status) {
                                    if (closed) {
                                        return;
                                    }

                                    if (ugcId.equals(mUGC.curUgcId)) {
                                        callback.accept(false);
                                    }
                                }
                            });
                        }
                    })
                    .create();

        }
    }

    /**
     * Instance form of the play log, sending ownUid, curUgcId and curUserId in the order of the
     * static form's uid, ugcId and toUid. It is not tracked in netFutures.
     */
    public void ugcPlayReport() {
        UgcNet.getInstance().log_ugc_playlog(new PlaylogParams(mUGC.ownUid, mUGC.curUgcId, mUGC.curUserId), new BusinessCallBack<BaseHttpResponse>() {
            @Override
            public void onFailCallBack(String code, String msg) {
                DebugLogger.getInstance().log("UGC", "net fail. log_ugc_playlog() code=" + code + " message=" + msg);
            }

            @Override
            public void onSucCallBack(BaseHttpResponse response) {

            }
        });
    }

    /**
     * Result sink used by every async method here; results arrive as Object, so each receiver
     * casts to the type its method delivers, such as Boolean, UgcNumBean, a list or the area map.
     */
    interface ICallback {
        void accept(Object result);
    }
}
