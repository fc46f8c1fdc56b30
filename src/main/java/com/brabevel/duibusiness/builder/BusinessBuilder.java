/*
 * Maps a name string to a newly constructed object of the matching BusinessSuper subclass, serving
 * as the factory behind the BusinessBuilder2 interface. Its one method compares the name against a
 * fixed set of string labels. Each label is spelled exactly like the simple name of the class it
 * constructs. A match returns a new object of that class on every call. A name with no label falls
 * through to a null result, so the result must be checked before use, and no state is kept between
 * calls.
 */
package com.brabevel.duibusiness.builder;

import com.business.BusinessBuilder2;
import com.solbelio.dui.business.BusinessSuper;
import com.brabevel.duibusiness.business.ActivityPlayer;
import com.brabevel.duibusiness.business.Home;
import com.brabevel.duibusiness.business.Login;
import com.brabevel.duibusiness.business.PerfectInformation;
import com.brabevel.duibusiness.business.Splash;
import com.brabevel.duibusiness.business.live.AudienceList;
import com.brabevel.duibusiness.business.live.CreateRoom;
import com.brabevel.duibusiness.business.live.LiveAlready;
import com.brabevel.duibusiness.business.live.LiveBlackList;
import com.brabevel.duibusiness.business.live.LiveChat;
import com.brabevel.duibusiness.business.live.LiveChatConversationBusiness;
import com.brabevel.duibusiness.business.live.LiveHot;
import com.brabevel.duibusiness.business.live.LiveLimit;
import com.brabevel.duibusiness.business.live.LiveMoreSettingFeedback;
import com.brabevel.duibusiness.business.live.LiveRoomContributeRank;
import com.brabevel.duibusiness.business.live.LiveRoomRankList;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriends;
import com.brabevel.duibusiness.business.live.LiveShareChooseFriendsList;
import com.brabevel.duibusiness.business.live.LiveSongs;
import com.brabevel.duibusiness.business.live.LiveUserContributeRank;
import com.brabevel.duibusiness.business.live.LiveUserInfo;
import com.brabevel.duibusiness.business.live.LiveUserRankList;
import com.brabevel.duibusiness.business.live.RoomInfo;
import com.brabevel.duibusiness.business.live.SearchSong;
import com.brabevel.duibusiness.business.live.hall.LiveCollect;
import com.brabevel.duibusiness.business.live.hall.LiveRoomHall;
import com.brabevel.duibusiness.business.live.hall.OnlineFriends;
import com.brabevel.duibusiness.business.live.hall.SearchRoom;
import com.brabevel.duibusiness.business.live.linkmai.LinkMaiChorusList;
import com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongSearch;
import com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongs;
import com.brabevel.duibusiness.business.live.linkmai.OnlineLiveSongsList;
import com.brabevel.duibusiness.business.live.linkmai.SingListenMai;
import com.brabevel.duibusiness.business.live.room.LiveRoom;
import com.brabevel.duibusiness.business.login.view.BindPhoneNumber;
import com.brabevel.duibusiness.business.login.view.CountryCodeList;
import com.brabevel.duibusiness.business.login.view.FindPassword;
import com.brabevel.duibusiness.business.login.view.PhoneNumLogin;
import com.brabevel.duibusiness.business.login.view.PhoneNumRegist;
import com.brabevel.duibusiness.business.login.view.ReplacePhoneNumber;
import com.brabevel.duibusiness.business.login.view.RevicePassword;
import com.brabevel.duibusiness.business.me.Cache;
import com.brabevel.duibusiness.business.me.Language;
import com.brabevel.duibusiness.business.me.Me;
import com.brabevel.duibusiness.business.me.MyScan;
import com.brabevel.duibusiness.business.me.Setting;
import com.brabevel.duibusiness.business.me.ShowWebView;
import com.brabevel.duibusiness.business.me.account.AccountRecords;
import com.brabevel.duibusiness.business.me.account.AccountRecordsDetail;
import com.brabevel.duibusiness.business.me.account.MyAccount;
import com.brabevel.duibusiness.business.me.account.PaySelect;
import com.brabevel.duibusiness.business.me.account.Recharge;
import com.brabevel.duibusiness.business.me.maininfo.AboutMoka;
import com.brabevel.duibusiness.business.me.maininfo.BindAccount;
import com.brabevel.duibusiness.business.me.maininfo.Constellation;
import com.brabevel.duibusiness.business.me.maininfo.MainInfo;
import com.brabevel.duibusiness.business.me.maininfo.MineTag;
import com.brabevel.duibusiness.business.me.maininfo.MyBlackList;
import com.brabevel.duibusiness.business.me.maininfo.MyNoticeSetting;
import com.brabevel.duibusiness.business.me.maininfo.MyPrivacySetting;
import com.brabevel.duibusiness.business.me.maininfo.MySignature;
import com.brabevel.duibusiness.business.me.maininfo.NickName;
import com.brabevel.duibusiness.business.me.my.MyChorus;
import com.brabevel.duibusiness.business.me.my.MyCollect;
import com.brabevel.duibusiness.business.me.my.MyDetail;
import com.brabevel.duibusiness.business.me.my.MyFans;
import com.brabevel.duibusiness.business.me.my.MyFansContributionList;
import com.brabevel.duibusiness.business.me.my.MyFansContributionShell;
import com.brabevel.duibusiness.business.me.my.MyFollow;
import com.brabevel.duibusiness.business.me.my.MyVip;
import com.brabevel.duibusiness.business.me.my.MyWorks;
import com.brabevel.duibusiness.business.me.photo.AddPhoto;
import com.brabevel.duibusiness.business.me.photo.BigPhotoPreview;
import com.brabevel.duibusiness.business.me.photo.MokaPhoto;
import com.brabevel.duibusiness.business.me.photo.MyPhotos;
import com.brabevel.duibusiness.business.me.photo.PhoneAlbum;
import com.brabevel.duibusiness.business.me.photo.PhotoPreview;
import com.brabevel.duibusiness.business.me.photo.SelectPhonePhoto;
import com.brabevel.duibusiness.business.me.photo.SeveralPhotoPreview;
import com.brabevel.duibusiness.business.me.vip.PayFailedDialog;
import com.brabevel.duibusiness.business.me.vip.VipDialog;
import com.brabevel.duibusiness.business.message.MessageBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatListBusiness;
import com.brabevel.duibusiness.business.message.chat.ChatMyChorus;
import com.brabevel.duibusiness.business.message.chat.ChatMyWorks;
import com.brabevel.duibusiness.business.message.chat.ChatSetting;
import com.brabevel.duibusiness.business.message.chat.StrangerListBusiness;
import com.brabevel.duibusiness.business.message.comment.CommentBusiness;
import com.brabevel.duibusiness.business.message.comment.CommentReplyBusiness;
import com.brabevel.duibusiness.business.message.gift.MessageGiftBusiness;
import com.brabevel.duibusiness.business.message.notice.NoticeBusiness;
import com.brabevel.duibusiness.business.message.notice.NoticeListBusiness;
import com.brabevel.duibusiness.business.message.search.MessageFollow;
import com.brabevel.duibusiness.business.message.search.SearchFriends;
import com.brabevel.duibusiness.business.message.search.SearchFromFollow;
import com.brabevel.duibusiness.business.message.search.ThirdFriend;
import com.brabevel.duibusiness.business.player.PlayingList;
import com.brabevel.duibusiness.business.player.ScreenPlay;
import com.brabevel.duibusiness.business.ranklist.RankHotSing;
import com.brabevel.duibusiness.business.ranklist.RankHotSingList;
import com.brabevel.duibusiness.business.ranklist.RankHotSong;
import com.brabevel.duibusiness.business.ranklist.RankHotSongDetails;
import com.brabevel.duibusiness.business.ranklist.RankHotSongList;
import com.brabevel.duibusiness.business.ranklist.RankMain;
import com.brabevel.duibusiness.business.ranklist.RankSearchArea;
import com.brabevel.duibusiness.business.ranklist.ugc.UGC;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCFansContributionList;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCFansContributionShell;
import com.brabevel.duibusiness.business.sing.HomeSing;
import com.brabevel.duibusiness.business.sing.Hot;
import com.brabevel.duibusiness.business.sing.already.Already;
import com.brabevel.duibusiness.business.sing.chorus.Chorus;
import com.brabevel.duibusiness.business.sing.chorus.ChorusFriend;
import com.brabevel.duibusiness.business.sing.chorus.ChorusJoin;
import com.brabevel.duibusiness.business.sing.classification.Classification;
import com.brabevel.duibusiness.business.sing.drafts.UgcDraftsBusiness;
import com.brabevel.duibusiness.business.sing.drafts.UgcDraftsPlayBusiness;
import com.brabevel.duibusiness.business.sing.publish.EditMyWorks;
import com.brabevel.duibusiness.business.sing.publish.PublishBusiness;
import com.brabevel.duibusiness.business.sing.publish.PublishChooseFriends;
import com.brabevel.duibusiness.business.sing.publish.PublishSucc;
import com.brabevel.duibusiness.business.sing.search.Search;
import com.brabevel.duibusiness.business.sing.search.SearchResultChorus;
import com.brabevel.duibusiness.business.sing.search.SearchResultMultiple;
import com.brabevel.duibusiness.business.sing.search.SearchResultSinger;
import com.brabevel.duibusiness.business.sing.search.SearchResultSong;
import com.brabevel.duibusiness.business.sing.sing.AddVideo;
import com.brabevel.duibusiness.business.sing.sing.After;
import com.brabevel.duibusiness.business.sing.sing.AfterScore;
import com.brabevel.duibusiness.business.sing.sing.ChorusMode;
import com.brabevel.duibusiness.business.sing.sing.PostPracticing;
import com.brabevel.duibusiness.business.sing.sing.PrePracticing;
import com.brabevel.duibusiness.business.sing.sing.Ready;
import com.brabevel.duibusiness.business.sing.sing.ReadyPhotoStream;
import com.brabevel.duibusiness.business.sing.sing.Record;
import com.brabevel.duibusiness.business.sing.sing.Score;
import com.brabevel.duibusiness.business.sing.sing.Single;
import com.brabevel.duibusiness.business.sing.sing.SoloMode;
import com.brabevel.duibusiness.business.sing.sing.TrickScore;
import com.brabevel.duibusiness.business.sing.singer.Singer;
import com.brabevel.duibusiness.business.sing.singer.SingerDetail;
import com.brabevel.duibusiness.business.sing.singer.SongDetail;
import com.brabevel.duibusiness.business.sing.singer.SongDetailChorus;
import com.brabevel.duibusiness.business.sing.singer.SongDetailHistory;
import com.brabevel.duibusiness.business.sing.singer.SongDetailRankList;
import com.brabevel.duibusiness.business.sing.topic.AllTopic;
import com.brabevel.duibusiness.business.sing.topic.HotTopic;
import com.brabevel.duibusiness.business.singercircle.HomeFlowBusiness;
import com.brabevel.duibusiness.business.singercircle.SingerCircle;

/**
 * The class has no fields, so build depends only on its argument and a single instance can be
 * reused for every lookup. Supporting a new class takes two edits here: an import for it and a
 * case label that returns it. Without the label, the name keeps returning null even though the
 * class exists.
 */
public class BusinessBuilder implements BusinessBuilder2 {

    /**
     * The labels in this switch are the complete set of names this builder accepts. Each accepted
     * name yields a distinct new object on every call, never a cached or shared one, so two calls
     * with the same name give two independent instances.
     */
    @Override
    public BusinessSuper build(String name) {
        // A switch on a String compares by hashCode and then equals, so matching is exact and
        // case-sensitive. For example, build("Splash") returns a Splash, while build("splash")
        // matches no label and returns null. A null name throws NullPointerException at this
        // switch instead of reaching the default branch, so callers must never pass null.
        switch (name) {
            // Every label equals the simple name of the class it builds, and that is the rule to
            // keep when adding an entry. Renaming a class does not rename its label, so the two
            // must change together. Otherwise callers passing the old name start receiving null,
            // and the new name also returns null until a label exists for it.
            case "Splash":
                // Each return calls the class's no-argument constructor, and the compiler accepts
                // it only if that class is a BusinessSuper. Returning straight from each case also
                // means no case can fall through into the next one's constructor.
                return new Splash();
            // Splash, Login, PerfectInformation, Home and ActivityPlayer are imported from the
            // top-level business package. Every other label maps into one of its subpackages, as
            // the imports show, so the label alone does not reveal which package a class comes
            // from.
            case "Login":
                return new Login();
            // This run of seven labels, from PhoneNumLogin to ReplacePhoneNumber, resolves to
            // classes imported from login.view. Moving one of those classes to another package
            // means updating its import, while the label itself stays the same.
            case "PhoneNumLogin":
                return new PhoneNumLogin();
            case "CountryCodeList":
                return new CountryCodeList();
            case "BindPhoneNumber":
                return new BindPhoneNumber();
            case "RevicePassword":
                return new RevicePassword();
            case "PhoneNumRegist":
                return new PhoneNumRegist();
            case "FindPassword":
                return new FindPassword();
            case "ReplacePhoneNumber":
                return new ReplacePhoneNumber();
            case "PerfectInformation":
                return new PerfectInformation();
            case "Home":
                return new Home();
            // Hot and HomeSing come from the sing package itself. The search, singer, chorus,
            // classification and sing.sing entries that follow come from its subpackages.
            case "Hot":
                return new Hot();
            // Search and the four SearchResult labels map to sing.search. Each result variant is
            // its own class, so a caller chooses the variant purely by the name it passes. For
            // example, "SearchResultSong" builds a SearchResultSong and never a
            // SearchResultMultiple.
            case "Search":
                return new Search();
            case "SearchResultMultiple":
                return new SearchResultMultiple();
            case "SearchResultSong":
                return new SearchResultSong();
            case "SearchResultSinger":
                return new SearchResultSinger();
            case "SearchResultChorus":
                return new SearchResultChorus();
            // The three SongDetail labels here and SingerDetail come from sing.singer, and
            // SongDetail and Singer from the same package appear further down. Grouping in this
            // list has no effect, because label order never changes which class a name selects.
            case "SongDetailRankList":
                return new SongDetailRankList();
            case "SongDetailHistory":
                return new SongDetailHistory();
            case "SongDetailChorus":
                return new SongDetailChorus();
            case "SingerDetail":
                return new SingerDetail();
            case "Classification":
                return new Classification();
            // Chorus, ChorusJoin and ChorusFriend are imported from sing.chorus, but ChorusMode
            // below comes from sing.sing. A label's neighbours in this list therefore do not tell
            // which package its class lives in; check the imports instead.
            case "Chorus":
                return new Chorus();
            case "ChorusJoin":
                return new ChorusJoin();
            case "ChorusFriend":
                return new ChorusFriend();
            // Already is the only class imported from sing.already. LiveAlready, further down, is
            // a separate class from the live package and is matched only by its own full label.
            case "Already":
                return new Already();
            // From SoloMode through PostPracticing, every label maps to sing.sing, the package
            // that also provides ReadyPhotoStream further below. So thirteen sing.sing classes are
            // reachable through this builder.
            case "SoloMode":
                return new SoloMode();
            case "ChorusMode":
                return new ChorusMode();
            case "Ready":
                return new Ready();
            case "After":
                return new After();
            case "AfterScore":
                return new AfterScore();
            case "Score":
                return new Score();
            case "TrickScore":
                return new TrickScore();
            case "Record":
                return new Record();
            case "Single":
                return new Single();
            case "AddVideo":
                return new AddVideo();
            case "PrePracticing":
                return new PrePracticing();
            case "PostPracticing":
                return new PostPracticing();
            // RankMain through RankSearchArea resolve to the ranklist package. RankHotSong and
            // RankHotSongList are distinct labels, so a name that drops a suffix selects a
            // different class rather than failing.
            case "RankMain":
                return new RankMain();
            case "RankHotSing":
                return new RankHotSing();
            case "RankHotSingList":
                return new RankHotSingList();
            case "RankHotSong":
                return new RankHotSong();
            case "RankHotSongList":
                return new RankHotSongList();
            case "RankHotSongDetails":
                return new RankHotSongDetails();
            case "RankSearchArea":
                return new RankSearchArea();
            // The three UGC labels resolve to ranklist.ugc. Because matching is case-sensitive,
            // "UGC" builds a UGC while "Ugc" returns null. UgcDraftsBusiness, near the end, is a
            // different class from sing.drafts.
            case "UGC":
                return new UGC();
            case "UGCFansContributionShell":
                return new UGCFansContributionShell();
            case "UGCFansContributionList":
                return new UGCFansContributionList();
            // Me, Setting and Cache come from the me package, and the four labels starting at
            // MainInfo come from me.maininfo. More me.maininfo labels appear further down.
            case "Me":
                return new Me();
            case "Setting":
                return new Setting();
            case "Cache":
                return new Cache();
            case "MainInfo":
                return new MainInfo();
            case "Constellation":
                return new Constellation();
            case "NickName":
                return new NickName();
            case "MineTag":
                return new MineTag();
            // Labels ending in Business are still plain class names. For example,
            // build("ChatBusiness") returns a ChatBusiness from message.chat, while passing just
            // "Chat" matches nothing and returns null. MessageBusiness itself comes from the
            // message package root.
            case "MessageBusiness":
                return new MessageBusiness();
            case "ChatBusiness":
                return new ChatBusiness();
            case "CommentBusiness":
                return new CommentBusiness();
            case "CommentReplyBusiness":
                return new CommentReplyBusiness();
            case "MessageGiftBusiness":
                return new MessageGiftBusiness();
            case "NoticeBusiness":
                return new NoticeBusiness();
            // MessageFollow and SearchFriends come from message.search, and ChatListBusiness below
            // returns to message.chat. Labels from one package are not kept together here, which
            // is harmless because order has no effect.
            case "MessageFollow":
                return new MessageFollow();
            case "SearchFriends":
                return new SearchFriends();
            case "ChatListBusiness":
                return new ChatListBusiness();
            // PublishBusiness comes from sing.publish, while MyPhotos and the my-prefixed labels
            // after it come from me.photo and me.my. This shows again that imports, not list
            // position, decide where each class lives.
            case "PublishBusiness":
                return new PublishBusiness();
            case "MyPhotos":
                return new MyPhotos();
            case "MyFans":
                return new MyFans();
            case "MyFollow":
                return new MyFollow();
            case "MyDetail":
                return new MyDetail();
            case "MyWorks":
                return new MyWorks();
            case "MyChorus":
                return new MyChorus();
            case "MyCollect":
                return new MyCollect();
            case "HomeSing":
                return new HomeSing();
            case "PublishSucc":
                return new PublishSucc();
            // MyVip comes from me.my, while VipDialog further down comes from me.vip. Each name
            // builds only the class it spells exactly.
            case "MyVip":
                return new MyVip();
            // ChatMyWorks and ChatMyChorus are message.chat classes separate from MyWorks and
            // MyChorus in me.my. A caller passing "MyWorks" never receives a ChatMyWorks.
            case "ChatMyWorks":
                return new ChatMyWorks();
            case "ChatMyChorus":
                return new ChatMyChorus();
            case "Singer":
                return new Singer();
            case "SongDetail":
                return new SongDetail();
            // MySignature and the five labels from BindAccount onward come from me.maininfo, while
            // ChatSetting and NoticeListBusiness come from message.chat and message.notice.
            // MyBlackList is separate from LiveBlackList, which comes from the live package.
            case "MySignature":
                return new MySignature();
            case "ChatSetting":
                return new ChatSetting();
            case "NoticeListBusiness":
                return new NoticeListBusiness();
            case "BindAccount":
                return new BindAccount();
            case "MyPrivacySetting":
                return new MyPrivacySetting();
            case "MyBlackList":
                return new MyBlackList();
            case "MyNoticeSetting":
                return new MyNoticeSetting();
            case "AboutMoka":
                return new AboutMoka();
            // Language and MyScan come from the me package root, as does ShowWebView below.
            // StrangerListBusiness comes from message.chat and PublishChooseFriends from
            // sing.publish.
            case "Language":
                return new Language();
            case "MyScan":
                return new MyScan();
            case "StrangerListBusiness":
                return new StrangerListBusiness();
            case "PublishChooseFriends":
                return new PublishChooseFriends();
            // The photo labels here, together with PhoneAlbum, SelectPhonePhoto and
            // SeveralPhotoPreview further down, come from me.photo. BigPhotoPreview and
            // PhotoPreview are separate classes, each matched only by its own full name.
            case "MokaPhoto":
                return new MokaPhoto();
            case "PhotoPreview":
                return new PhotoPreview();
            case "AddPhoto":
                return new AddPhoto();
            case "ShowWebView":
                return new ShowWebView();
            case "BigPhotoPreview":
                return new BigPhotoPreview();
            case "EditMyWorks":
                return new EditMyWorks();
            // ThirdFriend and SearchFromFollow come from message.search, joining MessageFollow and
            // SearchFriends above. EditMyWorks comes from sing.publish.
            case "ThirdFriend":
                return new ThirdFriend();
            case "SearchFromFollow":
                return new SearchFromFollow();
            case "PhoneAlbum":
                return new PhoneAlbum();
            case "SelectPhonePhoto":
                return new SelectPhonePhoto();
            case "ReadyPhotoStream":
                return new ReadyPhotoStream();
            // VipDialog and PayFailedDialog are the only me.vip classes built here. Each is
            // created fresh per call like every other entry, so no single dialog object is reused
            // between calls.
            case "VipDialog":
                return new VipDialog();
            case "SeveralPhotoPreview":
                return new SeveralPhotoPreview();
            case "ActivityPlayer":
                return new ActivityPlayer();
            // HotTopic and AllTopic come from sing.topic. MyAccount comes from me.account, which
            // also provides AccountRecords, AccountRecordsDetail, Recharge and PaySelect near the
            // end.
            case "HotTopic":
                return new HotTopic();
            case "AllTopic":
                return new AllTopic();
            case "MyAccount":
                return new MyAccount();
            // MyFansContributionShell and MyFansContributionList are two separate me.my classes,
            // mirroring the Shell and List pair in ranklist.ugc. Each name builds only its own
            // class.
            case "MyFansContributionShell":
                return new MyFansContributionShell();
            case "MyFansContributionList":
                return new MyFansContributionList();
            case "PayFailedDialog":
                return new PayFailedDialog();
            // PlayingList and ScreenPlay come from the player package. ActivityPlayer above is a
            // different class from the business package root.
            case "PlayingList":
                return new PlayingList();
            case "ScreenPlay":
                return new ScreenPlay();
            // Most Live labels from here down map to the live package itself. LiveRoom comes from
            // live.room, and LiveRoomHall, SearchRoom, OnlineFriends and LiveCollect come from
            // live.hall.
            case "LiveShareChooseFriends":
                return new LiveShareChooseFriends();
            case "LiveShareChooseFriendsList":
                return new LiveShareChooseFriendsList();
            case "LiveRoom":
                return new LiveRoom();
            case "LiveRoomHall":
                return new LiveRoomHall();
            case "LiveUserContributeRank":
                return new LiveUserContributeRank();
            case "LiveUserRankList":
                return new LiveUserRankList();
            case "LiveRoomContributeRank":
                return new LiveRoomContributeRank();
            case "LiveRoomRankList":
                return new LiveRoomRankList();
            case "LiveUserInfo":
                return new LiveUserInfo();
            case "LiveChatConversationBusiness":
                return new LiveChatConversationBusiness();
            case "LiveChat":
                return new LiveChat();
            case "CreateRoom":
                return new CreateRoom();
            case "RoomInfo":
                return new RoomInfo();
            case "LiveBlackList":
                return new LiveBlackList();
            case "AudienceList":
                return new AudienceList();
            case "SearchRoom":
                return new SearchRoom();
            case "OnlineFriends":
                return new OnlineFriends();
            case "LiveCollect":
                return new LiveCollect();
            case "LiveSongs":
                return new LiveSongs();
            case "SearchSong":
                return new SearchSong();
            case "LiveHot":
                return new LiveHot();
            case "LiveAlready":
                return new LiveAlready();
            case "LiveLimit":
                return new LiveLimit();
            case "LiveMoreSettingFeedback":
                return new LiveMoreSettingFeedback();
            // LinkMaiChorusList and the four labels through OnlineLiveSongSearch come from
            // live.linkmai. OnlineLiveSongs and OnlineLiveSongsList differ only by a suffix, yet
            // each matches only its exact spelling.
            case "LinkMaiChorusList":
                return new LinkMaiChorusList();
            case "SingListenMai":
                return new SingListenMai();
            case "OnlineLiveSongs":
                return new OnlineLiveSongs();
            case "OnlineLiveSongsList":
                return new OnlineLiveSongsList();
            case "OnlineLiveSongSearch":
                return new OnlineLiveSongSearch();
            case "AccountRecords":
                return new AccountRecords();
            case "AccountRecordsDetail":
                return new AccountRecordsDetail();
            case "Recharge":
                return new Recharge();
            case "PaySelect":
                return new PaySelect();
            // SingerCircle and HomeFlowBusiness come from singercircle. UgcDraftsBusiness and
            // UgcDraftsPlayBusiness come from sing.drafts.
            case "SingerCircle":
                return new SingerCircle();
            case "HomeFlowBusiness":
                return new HomeFlowBusiness();
            case "UgcDraftsBusiness":
                return new UgcDraftsBusiness();
            case "UgcDraftsPlayBusiness":
                return new UgcDraftsPlayBusiness();
            // Any name without a label ends up here, for example the misspelt "Spalsh". The break
            // leaves the switch so control reaches the shared return below.
            default:
                break;
        }
        // null is the only failure signal for an unrecognised name, since nothing is logged or
        // thrown. A missing or mistyped label is visible only as a null result to the caller.
        return null;
    }
}
