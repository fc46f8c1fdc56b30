/*
 * Declares one class whose only members are public static final String constants, each pairing a
 * Java field name with a server-side key string; the class holds no state, methods or logic.
 * Comment lines sort the constants into feature areas such as login, rooms, the mic queue,
 * relations, settings and statistics. Every value is a string literal, so each field is a
 * compile-time constant that javac copies into any class reading it, and a changed value reaches
 * those callers only when they are recompiled. Several fields share one string or hold a string
 * unlike their own name, so callers receive the value, not the field name.
 */
package com.brabevel.net.business.base.configs;

/**
 * The class declares no constructor, so Java supplies a public no-argument one; an instance
 * carries nothing, because every member is static and is reached through the class name.
 */
public class ServerPathKeyInstance {
    /**
     * In most fields the value is spelled exactly like the field name, as here; where the two
     * differ, the string on the right is what callers read, and renaming the field alone leaves
     * that string unchanged.
     */
    public static final String version_control = "version_control"; //版本控制

    /**
     * The loginAndGetInfo_ keys hold strings distinct from the login_ keys further down, even
     * where the suffixes match, so each family names its own entry and a change to one does not
     * carry over to the other.
     */
    public static final String loginAndGetInfo_byThirdParty = "loginAndGetInfo_byThirdParty";//第三方登录获取用户信息
    public static final String loginAndGetInfo_registerByPhoneNumber = "loginAndGetInfo_registerByPhoneNumber";//手机号码注册并且登录获取用户信息
    /**
     * Shares the byPhoneNumber suffix with login_byPhoneNumber, but the two strings differ in
     * their prefix, so code that switches over these values can use both as separate case labels.
     */
    public static final String loginAndGetInfo_byPhoneNumber = "loginAndGetInfo_byPhoneNumber";
    public static final String loginAndGetInfo_byPhoneAndPassWord = "loginAndGetInfo_byPhoneAndPassWord";
    public static final String loginAndGetInfo_byPhoneAndVerifyCode = "loginAndGetInfo_byPhoneAndVerifyCode";
    public static final String loginAndGetInfo_byCode = "loginAndGetInfo_byCode";//根据code登录获取用户信息（爱听用户登录）
    public static final String loginAndGetInfo_byToken = "loginAndGetInfo_byToken";
    public static final String get_picture_source = "get_picture_source"; //从后台获取图片资源
    public static final String get_gift_list = "get_gift_list"; //获取赠送礼物列表
    public static final String buy_gift = "buy_gift"; //购买礼物
    /**
     * user_getConnectionInfo, getConnectionToken and getConnectionType are separate keys; nothing
     * in this class ties them together or fixes the order in which callers use them.
     */
    public static final String user_getConnectionInfo = "user_getConnectionInfo";
    public static final String getConnectionToken = "getConnectionToken";
    public static final String getConnectionType = "getConnectionType";
    public static final String search_merge = "search_merge"; //综合搜索
    public static final String search_user = "search_user"; //搜索用户
    public static final String search_singer = "search_singer"; //搜索歌手
    public static final String search_song = "search_song"; //搜索歌曲
    /**
     * Holds "search_song", the same literal as search_song above; Java interns identical string
     * literals, so both fields refer to one String instance and compare equal even with ==.
     * Because the values match, both fields could not appear as case labels in one switch
     * statement, which javac rejects as a duplicate label.
     */
    public static final String search_TVSong = "search_song";
    public static final String get_song_detail_tabs = "get_song_detail_tabs"; //获取歌曲详情列表
    public static final String get_search_tabs = "get_search_tabs"; //获取搜索列表
    public static final String get_chrous_tabs = "get_chrous_tabs"; //获取合唱列表
    public static final String feed_addFeed = "feed_addFeed"; //发布简介
    /**
     * The TV login QR keys come in getQRCode/getToken pairs, one pair per prefix, and each of the
     * four holds its own distinct string.
     */
    public static final String qrcode_weixin_TVLogin_getQRCode = "qrcode_weixin_TVLogin_getQRCode"; //获取微信二维码
    public static final String qrcode_weixin_TVLogin_getToken = "qrcode_weixin_TVLogin_getToken";
    public static final String qrcode_tl_TVLogin_getQRCode = "qrcode_tl_TVLogin_getQRCode";
    public static final String qrcode_tl_TVLogin_getToken = "qrcode_tl_TVLogin_getToken";
    public static final String register_byPhone = "register_byPhone";
    public static final String sign_signIn = "sign_signIn"; //签到
    public static final String sign_querySignList = "sign_querySignList"; //查询连续签到列表
    public static final String sign_checkUserIsSignInToday = "sign_checkUserIsSignInToday";
    public static final String get_user_vip = "get_user_vip"; //查看用户是否是vip用户
    public static final String get_vip_list = "get_vip_list"; //获取vip列表
    public static final String buy_vip = "buy_vip"; //购买vip
    public static final String get_pay_list = "get_pay_list"; //获取支付列表
    /**
     * The payment-related keys here are plain strings like the rest; the class itself carries no
     * request format or handling for them.
     */
    public static final String pay_order_getPayStatus = "pay_order_getPayStatus";
    public static final String google_payNotify = "google_payNotify";
    public static final String store_checkOrderLog = "store_checkOrderLog";
    /**
     * Value matches the field name; the pic and smsVerifyCode parts are both kept in the one
     * string.
     */
    public static final String tools_pic_smsVerifyCode = "tools_pic_smsVerifyCode";
    public static final String radio_category = "radio_category";
    public static final String radio_list = "radio_list";
    public static final String radio_songs = "radio_songs";
    public static final String topList_list = "topList_list";
    public static final String topList_songs = "topList_songs";
    public static final String artist_songs = "artist_songs";
    public static final String album_list = "album_list";
    public static final String album_songs = "album_songs";

    /**
     * The field name carries a get prefix but the value is "rankListHome" without it;
     * getRankListQuery below follows the same pattern with "rankListQuery".
     */
    public static final String getRankListHome = "rankListHome";
    public static final String rankListHome_RT = "rankListHome_RT";    //点唱实时
    /**
     * getChartId keeps its get prefix inside the value, unlike getRankListHome and
     * getRankListQuery around it, so the prefix in a field name says nothing fixed about the
     * string it holds.
     */
    public static final String getChartId = "getChartId";
    public static final String getRankListQuery = "rankListQuery";
    public static final String songList_category = "songList_category";
    public static final String songList_list = "songList_list";
    public static final String songList_songs = "songList_songs";
    public static final String hitChorus = "hitChorus";
    public static final String hitSolo = "hitSolo";
    /**
     * storageServerGet and storageServerAll differ only in their last word, so a typo between them
     * would still compile and would just select the other key.
     */
    public static final String storageServerGet = "storageServerGet";
    public static final String storageServerAll = "storageServerAll";
    public static final String songHistoryBatchAdd = "songHistoryBatchAdd";
    public static final String history_delAll = "history_delAll";
    /**
     * The field is named checkMic while its value is the longer "tools_mic_checkMic", matching the
     * tools_ prefixed keys elsewhere in the class.
     */
    public static final String checkMic = "tools_mic_checkMic";

    public static final String getMainpageSettingJson = "getMainpageSettingJson"; //获取app启动默认显示页面
    public static final String navigation_info_1 = "navigation_info_1";
    public static final String getBanner = "getBanner";
    public static final String hitSong = "hitSong";

    /**
     * get_live_gift_list, get_personal_live_gift and get_personal_gift are three separate strings
     * even though two of them share the same trailing comment; get_gift_list further up is a
     * fourth distinct key.
     */
    public static final String get_live_gift_list = "get_live_gift_list"; //获取赠送礼物列表
    public static final String get_personal_live_gift = "get_personal_live_gift"; //获取赠送个人礼物列表
    public static final String get_personal_gift = "get_personal_gift"; //获取赠送个人礼物列表
    public static final String backpack_sendGift = "backpack_sendGift";
    public static final String hitSongUgc = "hitSongUgc";
    public static final String bestSongUgc = "bestSongUgc";
    public static final String songugc_bestsing = "songugc_bestsing";
    public static final String songugc_join_chorus = "songugc_join_chorus";
    public static final String ugcGetByIds = "ugcGetByIds";
    public static final String resGetByIds = "resGetByIds";
    public static final String topic_detailbyname = "topic_detailbyname";
    public static final String topic_getHotListByTopic = "topic_getHotListByTopic";
    /**
     * The field getList holds "albumList", so a search of call sites for the string will not find
     * the field name and the other way round.
     */
    public static final String getList = "albumList";
    /**
     * getPhotoList and get_photo_list both hold "albumGetPhotoList", so either field yields the
     * same key; get_self_photo_list adds a Self suffix and is a separate string.
     */
    public static final String getPhotoList = "albumGetPhotoList";
    public static final String get_photo_list = "albumGetPhotoList";
    public static final String get_self_photo_list = "albumGetPhotoListSelf";
    /**
     * add_photo and add_photos hold "addDefaultAlbumPhoto" and "addDefaultAlbumPhotos", differing
     * only by the final s, while delete_photo holds "albumDelPhoto" with the album prefix at the
     * front.
     */
    public static final String add_photo = "addDefaultAlbumPhoto";
    public static final String add_photos = "addDefaultAlbumPhotos";
    public static final String delete_photo = "albumDelPhoto";
    public static final String recommend_recommendUser_getList = "recommend_recommendUser_getList";
    public static final String get_tabooWords_list = "get_tabooWords_list";
    public static final String tools_BlackWords_getList = "tools_BlackWords_getList";
    public static final String userUgcAccompany = "userUgcAccompany";
    public static final String getUgcChorusSelectionSegment="getUgcChorusSelectionSegment";
    /**
     * Holds "ugcGet", the same literal as ugcAndNumberGet further down, so both fields resolve to
     * one key despite the different field names.
     */
    public static final String ugcGet = "ugcGet"; //我参与的作品
    public static final String ugcUpdate = "ugcUpdate";
    public static final String ugcDelete = "ugcDelete";
    public static final String ugcAdd = "ugcAdd";
    public static final String ugcTop = "ugcTop";
    public static final String ugcTopCancel = "ugcTopCancel";
    /**
     * The field name ugcCollect does not match its value "favorite_page_userFavorites", which
     * follows the favorite_ naming used in the favourites block below.
     */
    public static final String ugcCollect = "favorite_page_userFavorites";
    public static final String ugcRecordListAdd = "ugcRecordListAdd";
    public static final String ugcList = "ugcList";
    /**
     * ugcListToMap shares its value with ugcNumList near the end of the class, so both names lead
     * to the same "ugcListToMap" string.
     */
    public static final String ugcListToMap = "ugcListToMap";
    public static final String selfUgcListToMap = "selfUgcListToMap";
    public static final String ugcCheck = "ugcCheck";
    public static final String recommend_systemFriends_getList = "recommend_systemFriends_getList"; //猜你关注
    public static final String oauth_logout = "oauth_logout";
    public static final String banner_getBannerGroupByPara = "banner_getBannerGroupByPara";
    /**
     * The song list keys here map to generic list_, content_ and type_ strings rather than to
     * names starting with songList, so the value alone does not show which feature uses it.
     */
    public static final String songListUpdateName = "list_updateName";
    public static final String songListDelete = "list_delete";
    public static final String songListSongs = "content_getList";
    public static final String songListDeleteSong = "content_delete";
    public static final String get_ugc_keys_numerical="get_ugc_keys_numerical";
    /**
     * Same literal as ugcGet above; a switch over these values can list "ugcGet" only once.
     */
    public static final String ugcAndNumberGet="ugcGet";
    public static final String songListGetAll = "type_getByParentid"; //获取播放列表分组根据歌曲分组Id
    public static final String songListGetList = "list_getList"; //获取播放列表分组根据歌曲列表Id
    public static final String songListAddSong = "content_add"; //播放列表分组根据歌曲添加
    public static final String songListAdd = "list_add"; //添加分组
    public static final String log_up_deviceLog = "log_up_deviceLog"; //上传设备信息
    public static final String log_up_statisticsLog = "log_up_statisticsLog";
    /**
     * category_getCategory holds the same string as song_getTVCategory in the chorus block, so
     * both fields compare equal.
     */
    public static final String category_getCategory = "category_getCategory";
    public static final String topic_getFollowPageRecommendlist = "topic_getFollowPageRecommendlist"; //获取分类话题
    public static final String category_getTopics = "category_getTopics"; //获取频道列表分类下所有的话题
    public static final String favorite_ugc = "favorite_ugc"; //收藏作品
    public static final String favorite_un_favorite = "favorite_un_favorite";
    public static final String favorite_is_favorited = "favorite_is_favorited";
    public static final String favorite_room = "favorite_room";
    public static final String favorite_un_favoriteRoom = "favorite_un_favoriteRoom";
    public static final String favorite_page_roomFavorite = "favorite_page_roomFavorite";
    public static final String is_favorite_room = "is_favorite_room";
    public static final String info_getBindingStatus = "info_getBindingStatus";
    /**
     * Comment and like keys each use their own string; like_comment_cancel extends like_comment,
     * so any code matching by prefix instead of exact equality would catch both.
     */
    public static final String page_ugc_comment = "page_ugc_comment";
    public static final String comment_add = "comment_add";
    public static final String comment_delete = "comment_delete";
    public static final String like_comment = "like_comment";
    public static final String like_comment_cancel = "like_comment_cancel";
    public static final String like_user_ugclikes = "like_user_ugclikes";
    /**
     * The short field name report stands for the longer value "report_userReport_add".
     */
    public static final String report = "report_userReport_add";
    public static final String customerService_getInfo = "customerService_getInfo";
    public static final String language_select_list = "language_select_list";

    //聊天室相关
    public static final String lin_room_createRoom = "lin_room_createRoom";  //创建房间
    public static final String lin_room_getRoomList = "lin_room_getRoomList";  //获取房间列表
    public static final String lin_room_getRoomUserList = "lin_room_getRoomUserList";  //获取房间成员列表
    public static final String lin_room_entryRoom = "lin_room_entryRoom";  //进入房间
    /**
     * entryRoomCallBack is a separate key from entryRoom; its trailing comment places it after a
     * successful entry, which this class does not enforce.
     */
    public static final String lin_room_entryRoomCallBack = "lin_room_entryRoomCallBack";  //进入房间调用成功之后回调
    public static final String lin_room_exitRoom = "lin_room_exitRoom";  //退出房间

    //房间相关
    public static final String room_createRoom = "room_createRoom";  //创建房间
    public static final String room_entryMyRoom = "room_entryMyRoom";  //进入我的房间
    public static final String room_getRoomList = "room_getRoomList";  //获取房间列表
    public static final String room_contribute_rank = "room_contribute_rank";  //贡献榜
    public static final String room_getRoomAudienceList = "room_getRoomAudienceList";  //获取观众列表
    public static final String room_getRoomInfo = "room_getRoomInfo";  //获取房间信息
    public static final String room_serachRoom = "room_serachRoom";  //搜索房间
    public static final String room_getRoomUserBlackList = "room_getRoomUserBlackList";  //获取房间内黑名单列表
    public static final String room_updateRoomUserBlack = "room_updateRoomUserBlack";  //将某个用户加入黑名单
    public static final String room_setRoomManger = "room_setRoomManger";  //设置房间管理
    public static final String room_updateRoomInfo = "room_updateRoomInfo";  //设置房间信息
    public static final String room_entryRoom = "room_entryRoom";  //进入房间
    public static final String room_entryRoomCallBack = "room_entryRoomCallBack";  //进入房间调用成功之后回调
    public static final String room_exitRoom = "room_exitRoom";  //退出房间
    /**
     * room_appVersionCheck and setting_appVersionCheck in the version upgrade block are different
     * strings despite their shared suffix.
     */
    public static final String room_appVersionCheck = "room_appVersionCheck";  //检测是否要进入房间并检测APK升级

    //排麦
    public static final String mai_getFirstMai = "mai_getFirstMai";
    public static final String mai_getMaiList = "mai_getMaiList";
    public static final String mai_queueUpMai = "mai_queueUpMai";
    public static final String mai_delMai = "mai_delMai";
    public static final String mai_setTopMai = "mai_setTopMai";
    public static final String mai_upMaiSuccess = "mai_upMaiSuccess";
    public static final String mai_upMaiSuccessWaitChorus = "mai_upMaiSuccessWaitChorus";
    public static final String mai_downMai = "mai_downMai";
    public static final String mai_chooseChorus = "mai_chooseChorus";//主播点歌曲时调用
    public static final String mai_chooseSolo = "mai_chooseSolo";//独唱点歌曲方法
    public static final String mai_getChorusList = "mai_getChorusList"; //获取合唱列表
    public static final String mai_joinChorus = "mai_joinChorus";  //加入合唱
    public static final String mai_getChorusLen = "mai_getChorusLen";  //获取合唱列表长度
    public static final String mai_quitMaiLen = "mai_quitMaiLen"; //退麦
    /**
     * mai_singingHeartBeating has counterparts onlineChorus_singingHeartBeating and
     * singOrListen_singingHeartBeating later in the class; the three are distinct strings.
     */
    public static final String mai_singingHeartBeating = "mai_singingHeartBeating";
    public static final String mai_controlMai = "mai_controlMai";
    public static final String mai_controlMaiChooseSong = "mai_controlMaiChooseSong";
    public static final String mai_controlMaiSingSong = "mai_controlMaiSingSong";
    public static final String mai_controlMaiEndSong = "mai_controlMaiEndSong";
    public static final String mai_noticeNextMai = "mai_noticeNextMai";
    public static final String mai_setMaiSort = "mai_setMaiSort";

    //成员管理
    public static final String user_manage_updateUserPwd = "user_manage_updateUserPwd";  //修改密码
    public static final String user_manage_updateFindAndUpdatePwd = "user_manage_updateFindAndUpdatePwd";  //找回重置密码
    public static final String user_manage_bindingCheckPhone = "user_manage_bindingCheckPhone";  //检测绑定手机号码是否存在
    public static final String user_manage_checkPhoneIsRegister = "user_manage_checkPhoneIsRegister";  //校验手机是否已经注册
    public static final String user_queryIdentityById = "user_queryIdentityById";  //查询用户身份

    //绑定
    public static final String user_binding_bindPhoneNumber = "user_binding_bindPhoneNumber";
    public static final String user_binding_bindingThird = "user_binding_bindingThird";
    public static final String user_binding_queryBindingThirdListByUid = "user_binding_queryBindingThirdListByUid";
    public static final String user_binding_unBindingRelation = "user_binding_unBindingRelation";

    //登录
    public static final String login_byPhoneNumber = "login_byPhoneNumber";  //手机号码登录
    public static final String login_byPhoneAndPassWord = "login_byPhoneAndPassWord";  //手机号码密码登录
    public static final String login_byEmailAndPassWord = "login_byEmailAndPassWord";  //邮箱及密码登录
    public static final String login_byPhoneAndVerifyCode = "login_byPhoneAndVerifyCode";  //手机号码及验证码登录
    public static final String login_byThirdParty = "login_byThirdParty";  //第三方登录
    public static final String login_updateUserPwd = "login_updateUserPwd";  //修改登录密码
    public static final String login_bindPhoneNumber = "login_bindPhoneNumber";  //绑定手机号
    public static final String login_updateBindPhoneNumber = "login_updateBindPhoneNumber";  //解绑并绑定手机号 或 更新绑定
    public static final String login_checkPhoneIsRegister = "login_checkPhoneIsRegister";  //校验手机号码是否已经注册
    public static final String login_checkVerifyCode = "login_checkVerifyCode";  //校验验证码是否正确
    public static final String login_byToken = "login_byToken";  //根据token登录
    /**
     * The field name ends in AndPhone while its value ends in AndToken; callers receive
     * "login_byHisenseidAndToken" whatever the field is called.
     */
    public static final String login_byHisenseidAndPhone = "login_byHisenseidAndToken";  //根据海信ID登录
    public static final String login_getLoginCodeByQRCode = "login_getLoginCodeByQRCode";  //通过扫码登录获取code

    //标签
    public static final String get_tags = "tag_get_user_tag";  //查询当前用户所有标签
    public static final String setting_tag = "tag_set_user_tag";  //设置当前用户所有标签

    //版本升级
    public static final String setting_appVersionCheck = "setting_appVersionCheck";  //检查应用版本

    //系统设置
    public static final String setting_getServerList = "setting_getServerList";  //获取服务器列表（备用）
    public static final String setting_getTitleSetting = "setting_getTitleSetting";  //获取账号安全，免密设置
    public static final String setting_getSysConfig = "setting_getSysConfig";  //获取系统详细配置数据，包含开关，类型，数量等
    public static final String setting_getSystemSetting = "setting_getSystemSetting";  //获取系统配置数据
    public static final String setting_getSystemOnOFF = "setting_getSystemOnOFF";  //获取系统开关配置数据
    public static final String setting_getMainpageSetting = "setting_getMainpageSetting";  //获取系统配置数据
    public static final String setting_getAllSetting = "setting_getAllSetting";  //获取系统配置

    //分类管理
    public static final String song_getHotSongs = "song_getHotSongs";  //根据类型分类 ktvhot ktvNew
    public static final String singer_getHotSingers = "singer_getHotSingers";  //获取热门歌手
    public static final String singer_getAllTags = "singer_getAllTags";  //获取所有标签
    public static final String singer_getRecommendTags = "singer_getRecommendTags";  //获取所有标签
    public static final String singer_getAllSingers = "singer_getAllSingers";  //获取歌手列表
    public static final String singer_getTags = "singer_getTags";  //获取歌手信息
    /**
     * The field name is singe_filterSingers while its value is "singer_filterSingers"; code refers
     * to the field by the name as declared here.
     */
    public static final String singe_filterSingers = "singer_filterSingers";  //筛选歌手列表
    public static final String singer_singerBaseInfo = "singer_singerBaseInfo";  //获取歌手基本信息
    public static final String song_getTopicSongs = "song_getTopicSongs";  //根据话题获取歌曲
    public static final String song_belongToCategory = "song_belongToCategory";  //根据歌曲类型分类
    public static final String song_getSingerSongs = "song_getSingerSongs";  //根据歌手获取歌曲
    /**
     * song_getSongUrl and songurl_getSongUrl further down are distinct strings despite their
     * matching suffix, so one cannot stand in for the other.
     */
    public static final String song_getSongUrl = "song_getSongUrl";  //获取音频的播放地址
    public static final String song_getSongInfo = "song_getSongInfo";  //获取歌曲详细信息
    public static final String song_songBaseInfo = "song_songBaseInfo";
    public static final String song_getLyricUrl = "song_getLyricUrl";  //获取歌词路径
    public static final String song_getSongsInfo = "song_getSongsInfo";  //批量获取歌曲信息
    public static final String song_getLiveHotSongs = "song_getLiveHotSongs";  //直播当前歌曲热门点

    //合唱
    public static final String song_getChorusHotSongs = "song_getChorusHotSongs";  //合唱热歌
    public static final String song_getTVCategory = "category_getCategory";  //歌曲版本分类
    public static final String invited_join_room = "invited_join_room";

    //主页歌曲交互
    public static final String feed_getFeeds = "feed_getFeeds";//获取动态列表
    public static final String feed_deleteResource = "feed_deleteResource";//删除动态
    public static final String song_info = "song_info";//获取当前歌曲，播放中、主唱和演唱完成时

    //mageLite
    public static final String resList = "resList";// 素材资源列表
    public static final String resMimeList = "resMimeList";// 获取资源地址列表
    public static final String resMimeGet = "resMimeGet";// 获取资源详情
    public static final String resNewToken = "resNewToken";// 获取最新七牛token

    // 关注
    public static final String relation_get_fans = "relation_get_fans"; // 获取粉丝
    public static final String relation_get_flows = "relation_get_flows"; // 获取关注
    public static final String relation_get_friends = "relation_get_friends"; // 获取好友
    public static final String relation_get_blackes = "relation_get_blackes"; // 获取黑名单
    public static final String relation_get_self_flows = "relation_get_self_flows"; // 获取自己关注
    public static final String relation_get_self_fans = "relation_get_self_fans"; // 获取自己粉丝
    public static final String relation_get_relation = "relation_get_relation"; // 获取关系
    public static final String relation_get_all_relation = "relation_get_all_relation"; // 获取关系
    public static final String relation_get_fans_count = "relation_get_fans_count"; // 获取粉丝数量
    public static final String relation_get_flows_count = "relation_get_flows_count"; // 获取关注数量
    public static final String relation_is_flow = "relation_is_flow"; // 获取是否关注
    public static final String relation_is_flans = "relation_is_flans"; // 获取是否是他的粉丝
    public static final String relation_is_black = "relation_is_black"; // 获取是否是他的黑名单
    public static final String relation_flow_user = "relation_flow_user"; // 关注用户
    public static final String relation_flowUserAll = "relation_flowUserAll"; // 关注用户
    public static final String relation_clear_flow = "relation_clear_flow"; // 取消关注用户
    public static final String relation_clear_black = "relation_clear_black"; // 清除黑名单
    public static final String retation_add_black = "retation_add_black"; // 添加黑名单

    //权限
    public static final String right_check_chorus_right = "right_check_chorus_right";
    public static final String right_check_comm_right = "right_check_comm_right";
    public static final String right_check_msg_right = "right_check_msg_right";
    public static final String right_get_comm_right_options = "right_get_comm_right_options";
    public static final String right_get_msg_comm = "right_get_user_right";
    public static final String right_get_msg_right_options = "right_get_msg_right_options";
    public static final String right_set_comm_right = "right_set_comm_right";
    public static final String right_set_msg_right = "right_set_msg_right";

    // 首页
    public static final String getTopRankByUgc = "getTopRankByUgc"; // 根据作品获取排行榜
    public static final String getTopRankListByUgc = "getTopRankListByUgc"; // 根据作品获取排行榜


    // 日志
    public static final String log_up_statisticsDataLog = "log_up_statisticsDataLog";
    public static final String statistics_data_song_rankingBenchmarkFiles = "statistics_data_song_rankingBenchmarkFiles";
    public static final String log_up_giftUpLog = "log_up_giftUpLog"; // 礼物统计
    public static final String log_ugc_playlog = "log_ugc_playlog"; // 用于播放作品逻辑判断
    // 用户中心-我的头像
    public static final String info_getAttributesByUid = "info_getAttributesByUid";
    public static final String setting_attributes = "setting_attributes"; // 更改属性
    //经济
    public static final String buy_diamond = "economic_buy_goods";
    /**
     * The remaining economic keys and the goods_ effect keys each equal their field names as
     * written.
     */
    public static final String economic_uer_useraccount = "economic_uer_useraccount";
    public static final String economic_account_goods_list = "economic_account_goods_list";
    public static final String goods_get_effect = "goods_get_effect";
    public static final String goods_add_effect = "goods_add_effect";
    public static final String economic_consume_log = "economic_consume_log";
    public static final String economic_consume_detail = "economic_consume_detail";

    //分享
    public static final String share_appurl = "share_appurl";
    public static final String share_check_shareapp = "share_check_shareapp";
    public static final String share_ugc = "share_ugc";

    public static final String songurl_getSongUrl = "songurl_getSongUrl"; // 获取歌曲播放地址
    //榜单
    public static final String topic_recommendlist = "topic_recommendlist";
    public static final String topic_list = "topic_list";  //作品榜
    public static final String topic_livelist = "topic_livelist";  //直播排行榜
    //搜索
    public static final String search_bySingerAndSongName = "search_bySingerAndSongName";
    public static final String search_byTlkgid = "search_byTlkgid";
    public static final String search_songCategory = "search_songCategory";

    /**
     * The onlineChorus_ keys form their own family; none shares a value with the mai_ chorus keys
     * such as mai_joinChorus.
     */
    public static final String onlineChorus_chooseChorus = "onlineChorus_chooseChorus";
    public static final String onlineChorus_refusedChorus = "onlineChorus_refusedChorus";
    public static final String onlineChorus_joinChorus = "onlineChorus_joinChorus";
    public static final String onlineChorus_chorusExit = "onlineChorus_chorusExit";
    public static final String onlineChorus_masterExit = "onlineChorus_masterExit";
    public static final String onlineChorus_singingHeartBeating = "onlineChorus_singingHeartBeating";

    /**
     * The singOrListen_ keys pair joinSing and joinListen with a cancel key and a heartbeat key,
     * each a distinct string.
     */
    public static final String singOrListen_joinSing = "singOrListen_joinSing";
    public static final String singOrListen_joinListen = "singOrListen_joinListen";
    public static final String singOrListen_cancel = "singOrListen_cancel";
    public static final String singOrListen_singingHeartBeating = "singOrListen_singingHeartBeating";

    // 邀请好友
    public static final String recommend_thirdPartFriends_getList = "recommend_thirdPartFriends_getList";
    public static final String recommend_thirdPartFriends_reportInfo = "recommend_thirdPartFriends_reportInfo";

    /**
     * upClientInfoLog drops the log_ prefix from its field name, while its value
     * "log_upClientInfoLog" keeps it.
     */
    public static final String upClientInfoLog = "log_upClientInfoLog";
    /**
     * The accompany keys end in UgcAccompany or begin with accompany; together with
     * userUgcAccompany above they form five distinct strings.
     */
    public static final String searchUgcAccompany = "searchUgcAccompany";
    public static final String songUgcAccompany = "songUgcAccompany";
    public static final String accompanyChorusUgc = "accompanyChorusUgc";
    public static final String ugcAccompany = "ugcAccompany";
    public static final String friendUgcAccompany = "friendUgcAccompany";
    /**
     * so_ and soundEffect_ each offer a getVersion and a getList key; the four values are all
     * different.
     */
    public static final String so_getVersion = "so_getVersion";  //获取最新的哼唱模式版本信息
    public static final String so_getList = "so_getList";  //获取哼唱模式引擎列表
    public static final String soundEffect_getVersion = "soundEffect_getVersion";  //获取最新人声音效版本信息
    public static final String soundEffect_getList = "soundEffect_getList";  //获取音效列表

    public static final String camera360_sticker = "camera360_sticker";

    /**
     * kge_TVIndex holds "kge_index", so the TV part of the field name does not appear in the
     * string it stands for.
     */
    public static final String kge_TVIndex = "kge_index";
    public static final String kge_indexcategory = "kge_indexcategory";
    public static final String kge_hotKeyWords = "kge_hotKeyWords";

    public static final String music_get_banner = "music_get_banner";
    /**
     * Each fanscontribution_ key is spelled exactly as its field, and the values differ only in
     * their suffixes, such as list2ugc against list2ugcbytime, so the full string must match
     * exactly.
     */
    public static final String fanscontribution_ugcBatch = "fanscontribution_ugcBatch";
    public static final String fanscontribution_list2ugc = "fanscontribution_list2ugc";
    public static final String fanscontribution_list2ugcbytime = "fanscontribution_list2ugcbytime";
    public static final String fanscontribution_list2user = "fanscontribution_list2user";
    public static final String fanscontribution_list2userbytime = "fanscontribution_list2userbytime";
    public static final String fanscontribution_mylist2ugc = "fanscontribution_mylist2ugc";
    public static final String fanscontribution_mylist2user = "fanscontribution_mylist2user";
    public static final String fanscontribution_myuser2ugc = "fanscontribution_myuser2ugc";
    public static final String fanscontribution_ugcsum = "fanscontribution_ugcsum";
    public static final String fanscontribution_user2ugc = "fanscontribution_user2ugc";
    public static final String fanscontribution_user2ugcsum = "fanscontribution_user2ugcsum";
    public static final String fanscontribution_list2roomdaily = "fanscontribution_list2roomdaily";
    public static final String fanscontribution_list2roomweekly = "fanscontribution_list2roomweekly";

    /**
     * Holds "ugcListToMap", the same value as ugcListToMap above; selfUgcListToMap is a separate
     * string.
     */
    public static final String ugcNumList = "ugcListToMap";
    public static final String setting_getLanguage = "setting_getLanguage";
    public static final String setting_getLanguageBunle = "setting_getLanguageBunle";
    public static final String setting_restPwdByPhone = "setting_restPwdByPhone"; //根据手机号码修改密码
    public static final String setting_getInterfaceList = "setting_getInterfaceList";
    public static final String setting_getiparea = "setting_getiparea";
    public static final String log_GetLocationArea_getFail = "log_GetLocationArea_getFail";
    public static final String area_getcountry_area = "area_getcountry_area";
    public static final String area_getjapan_area = "area_getjapan_area";
    /**
     * The system_ fields drop their prefix in the values, holding "getServerListType" and
     * "cdnList".
     */
    public static final String system_getServerListType = "getServerListType";
    public static final String system_getCdn_list = "cdnList";

    public static final String live_queryUserInHomeMessage = "live_queryUserInHomeMessage";  //knc接口
    public static final String live_queryOnlineFriends = "live_queryOnlineFriends";  //knc接口
    /**
     * getUgcRecordList and batch_ugc_numerical below share the same trailing comment but hold
     * different strings, so each is a separate key.
     */
    public static final String getUgcRecordList = "getUgcRecordList";  //批量查询作品
    public static final String live_upMic_querySetUpMicListClient = "live_upMic_querySetUpMicListClient";  //上麦成功后，集合数据
    public static final String live_queryFriendsOrFans = "live_queryFriendsOrFans";


    public static final String batch_ugc_numerical = "batch_ugc_numerical";  //批量查询作品

    /**
     * The QR code keys end the class; qrcode_scanCode uses the qrcode_ prefix of the TV login
     * keys, while the other three use tools_QRCode_ and are distinct from them.
     */
    public static final String qrcode_scanCode = "qrcode_scanCode";  //二维码扫码
    public static final String tools_QRCode_getQRCodeLoginQRCode = "tools_QRCode_getQRCodeLoginQRCode";
    public static final String tools_QRCode_getRoomQRCode = "tools_QRCode_getRoomQRCode";
    public static final String tools_QRCode_getShareAccountQRCode = "tools_QRCode_getShareAccountQRCode";

}
