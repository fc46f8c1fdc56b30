// Stand-in backend (see StubServer): the live rooms' endpoints. Each user owns at most one room
// (created from the hall's "my room"); rooms are listed and searched in the hall and collected by
// users. Entering a room checks its access model (3: password, 2: followers of the owner) and
// puts the user in its audience; the room keeps its mic queue, position 0 being the singer.
// State lives in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class LiveApi {
    static final int ACCESS_FOLLOWERS = 2, ACCESS_PASSWORD = 3;
    /** Entry refusals in the codes the app reads (EnterRoomHelper): a C code asks for the password, C1 is a wrong one, Ba not a follower. */
    public static final String PASSWORD_NEEDED = "00000C0", WRONG_PASSWORD = "00000C1", NOT_FOLLOWER = "00000Ba";
    /** The user already waits in the room's mic queue (worded by the language data's "00M1"). */
    public static final String QUEUED_ALREADY = "00000M1";

    static final class Room {
        String roomId, uid, roomName, roomCover, roomBulletin, password = "";
        int playModel, accessModel;
        long updateTime;
        final Set<String> audience = Collections.synchronizedSet(new LinkedHashSet<>());
        final List<Map<String, Object>> mais = Collections.synchronizedList(new ArrayList<>());
        /** Share codes of a password room (code -> expiry time): a code lets its holder in without the password. */
        final Map<String, Long> codes = new ConcurrentHashMap<>();
        /** Who applied to sing each chorus mai (maiId -> uids), until its singer chooses one (its chorusUid). */
        final Map<String, Set<String>> applicants = new ConcurrentHashMap<>();
        /** Gifts given in the room (uid, value, creationtime): its contribution ranks. */
        final List<Map<String, Object>> gifts = Collections.synchronizedList(new ArrayList<>());
    }

    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    private static int nextId = 5000;
    /** How often each song was queued in any room: the rooms' hot songs. */
    private static final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private LiveApi() {
    }

    static void register() {
        // The rooms' version check, as the app's own: no update offered.
        StubServer.register("room_appVersionCheck", req -> SystemApi.child("APP_UPDATE", new ArrayList<>(), null));
        StubServer.register("room_getRoomList", req -> roomList(allRooms(), req));
        StubServer.register("room_serachRoom", req -> {
            String key = req.require("keyWork");
            List<Room> found = new ArrayList<>();
            for (Room r : allRooms()) {
                if (r.roomId.equals(key) || r.roomName.toLowerCase().contains(key.toLowerCase())) {
                    found.add(r);
                }
            }
            return roomList(found, req);
        });
        StubServer.register("favorite_page_roomFavorite", req -> {
            UserApi.User u = req.requireUser();
            List<Room> found = new ArrayList<>();
            for (String id : favoritesOf(u.uid)) {
                if (rooms.containsKey(id)) {
                    found.add(rooms.get(id));
                }
            }
            Map<String, Object> c = roomList(found, req);
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            for (Object id : (List<?>) c.get("list")) {
                Room r = rooms.get(id);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("roomId", r.roomId);
                item.put("authorId", r.uid);
                list.add(item);
                users.put(r.uid, UserApi.userModel(UserApi.user(r.uid), u));
            }
            c.put("list", list);
            c.put("users", users);
            return c;
        });
        StubServer.register("favorite_room", req -> {
            favoritesOf(req.requireUser().uid).add(room(req).roomId);
            return null;
        });
        StubServer.register("favorite_un_favoriteRoom", req -> {
            favoritesOf(req.requireUser().uid).remove(room(req).roomId);
            return null;
        });
        StubServer.register("is_favorite_room", req -> favoritesOf(req.requireUser().uid).contains(room(req).roomId));
        // The user's friends (following each other) now in a room, each with that room (OnlineFriendModel).
        StubServer.register("live_queryOnlineFriends", req -> {
            UserApi.User u = req.requireUser();
            List<Object> users = new ArrayList<>();
            Map<String, Object> roomsOf = new LinkedHashMap<>();
            List<UserApi.User> inRooms = new ArrayList<>();
            Map<String, Room> roomOfFriend = new LinkedHashMap<>();
            for (UserApi.User f : UserApi.users()) {
                if (f == u || !UserApi.follows(u.uid, f.uid) || !UserApi.follows(f.uid, u.uid)) {
                    continue;
                }
                for (Room r : allRooms()) {
                    if (r.audience.contains(f.uid)) {
                        inRooms.add(f);
                        roomOfFriend.put(f.uid, r);
                        break;
                    }
                }
            }
            for (UserApi.User f : page(inRooms, req.intParam("startIndex", 0), req.intParam("length", 20))) {
                users.add(UserApi.userModel(f, u));
                roomsOf.put(f.uid, roomModel(roomOfFriend.get(f.uid), u));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("users", users);
            c.put("rooms", roomsOf);
            return c;
        });
        StubServer.register("room_entryMyRoom", req -> {
            Room r = roomOf(req.requireUser().uid);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("isFirst", r == null);
            c.put("room", r == null ? null : roomModel(r, req.user()));
            return c;
        });
        StubServer.register("room_createRoom", req -> {
            UserApi.User u = req.requireUser();
            String name = req.require("roomName");
            Room r;
            synchronized (rooms) {
                r = roomOf(u.uid);
                if (r == null) {
                    r = new Room();
                    r.roomId = String.valueOf(++nextId);
                    r.uid = u.uid;
                    rooms.put(r.roomId, r);
                }
            }
            r.roomName = name;
            r.roomCover = value(req.param("roomCover"));
            r.roomBulletin = value(req.param("roomBulletin"));
            r.playModel = req.intParam("playModel", 0);
            r.updateTime = System.currentTimeMillis();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("isFirst", false);
            c.put("room", roomModel(r, u));
            return c;
        });
        StubServer.register("room_updateRoomInfo", req -> {
            Room r = ownRoom(req);
            if (req.param("roomName") != null) {
                r.roomName = req.require("roomName");
            }
            if (req.param("roomCover") != null) {
                r.roomCover = req.param("roomCover");
            }
            if (req.param("roomBulletin") != null) {
                r.roomBulletin = req.param("roomBulletin");
            }
            r.playModel = req.intParam("playModel", r.playModel);
            int access = req.intParam("accessModel", r.accessModel);
            String password = value(req.param("password"));
            if (access == ACCESS_PASSWORD && !password.matches("\\d{4}")) {
                throw new ApiException(ApiException.FAILED);
            }
            r.accessModel = access;
            r.password = access == ACCESS_PASSWORD ? password : "";
            r.updateTime = System.currentTimeMillis();
            return null;
        });
        StubServer.register("room_entryRoom", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            if (!r.uid.equals(u.uid)) {
                Long codeEnd = req.param("code") == null ? null : r.codes.get(req.param("code"));
                if (r.accessModel == ACCESS_PASSWORD && !r.password.equals(req.param("password"))
                        && (codeEnd == null || codeEnd < System.currentTimeMillis())) {
                    throw new ApiException(value(req.param("password")).isEmpty() ? PASSWORD_NEEDED : WRONG_PASSWORD);
                }
                if (r.accessModel == ACCESS_FOLLOWERS && !UserApi.follows(u.uid, r.uid)) {
                    throw new ApiException(NOT_FOLLOWER);
                }
            }
            Object kicked = limitsOf(r, u.uid).get("0");
            if (kicked != null) {
                throw new ApiException(KICKED_OUT, kicked);
            }
            r.audience.add(u.uid);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("isFirst", false);
            c.put("room", roomModel(r, u));
            return c;
        });
        StubServer.register("room_entryRoomCallBack", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            if (r.uid.equals(u.uid)) { // the owner enters its own room by this call alone (EnterRoomHelper.connectRoom)
                r.audience.add(u.uid);
            }
            Map<String, Object> users = new LinkedHashMap<>();
            for (String uid : snapshot(r.audience)) {
                users.put(uid, UserApi.userModel(UserApi.user(uid), u));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("room", roomModel(r, u));
            c.put("mai", firstMai(r, u));
            c.put("right", right(r, u.uid)); // 2 owner, 1 manager, 0 audience (RoomConfig)
            c.put("users", users);
            c.put("roomMessage", new ArrayList<>());
            c.put("roomBlack", limitsOf(r, u.uid));
            // the room hears who entered (LiveRoom: ENTRY_ROOM): its "entered" line and viewer count
            Map<String, Object> entered = new LinkedHashMap<>();
            entered.put("user", UserApi.userModel(u, null));
            entered.put("viewerNumber", r.audience.size());
            notice(r, u, "ENTRY_ROOM", entered);
            return c;
        });
        StubServer.register("room_exitRoom", req -> {
            room(req).audience.remove(req.requireUser().uid);
            return null;
        });
        StubServer.register("room_getRoomInfo", req -> {
            Room r = room(req);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("user", UserApi.userModel(UserApi.user(r.uid), req.user()));
            c.put("room", roomModel(r, req.user()));
            return c;
        });
        StubServer.register("room_getRoomAudienceList", req -> {
            Room r = room(req);
            // the owner and the managers, in or out of the room, are listed apart from the audience
            List<String> staff = new ArrayList<>();
            staff.add(r.uid);
            staff.addAll(snapshot(managersOf(r)));
            List<String> rest = new ArrayList<>(snapshot(r.audience));
            rest.removeAll(staff);
            List<String> audience = page(rest, req.intParam("start", 0), req.intParam("length", 20));
            Map<String, Object> users = new LinkedHashMap<>();
            Map<String, Object> feature = new LinkedHashMap<>();
            for (String uid : staff) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("uid", uid);
                f.put("right", right(r, uid));
                f.put("online", r.audience.contains(uid) ? 1 : 0);
                feature.put(uid, f);
            }
            List<String> shown = new ArrayList<>(staff);
            shown.addAll(audience);
            for (String uid : shown) {
                users.put(uid, UserApi.userModel(UserApi.user(uid), req.user()));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("mangerList", staff);
            c.put("audienceList", audience);
            c.put("users", users);
            c.put("feature", feature);
            return c;
        });
        StubServer.register("mai_queueUpMai", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            String songId = req.require("songId");
            synchronized (r.mais) {
                for (Map<String, Object> m : r.mais) {
                    if (u.uid.equals(m.get("uid"))) {
                        throw new ApiException(QUEUED_ALREADY);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("maiId", r.roomId + "-" + (++nextId));
                m.put("uid", u.uid);
                m.put("songId", songId);
                m.put("songName", req.param("songName"));
                m.put("maiType", req.intParam("maiType", 0));
                m.put("singType", req.intParam("singType", 0));
                m.put("songType", req.intParam("songType", 0));
                m.put("selectionSegment", req.intParam("selectionSegment", 0));
                m.put("status", 1);
                r.mais.add(m);
            }
            requests.merge(songId, 1, Integer::sum);
            return null;
        });
        StubServer.register("song_getLiveHotSongs", req -> {
            List<Map<String, Object>> songs = new ArrayList<>(Catalogue.songs());
            songs.sort((a, b) -> requests.getOrDefault((String) b.get("id"), 0) - requests.getOrDefault((String) a.get("id"), 0));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", page(songs, req.intParam("start", 0), req.intParam("length", 20)));
            return c;
        });
        StubServer.register("fanscontribution_list2roomdaily", req -> contributions(req, 24L * 3600 * 1000));
        StubServer.register("fanscontribution_list2roomweekly", req -> contributions(req, 7L * 24 * 3600 * 1000));
        // liveB: the rooms ranked by the gifts given in them (DAY or WEEK), sharing, in-room chorus
        // Another user applies to sing a chorus mai (singType 1) that has no chorister yet.
        StubServer.register("mai_joinChorus", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            if (u.uid.equals(m.get("uid")) || !Integer.valueOf(1).equals(m.get("singType")) || m.get("chorusUid") != null) {
                throw new ApiException(ApiException.FAILED);
            }
            applicantsOf(r, (String) m.get("maiId")).add(u.uid);
            return null;
        });
        StubServer.register("mai_getChorusList", req -> {
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            List<Object> list = new ArrayList<>();
            for (String uid : page(snapshot(applicantsOf(r, (String) m.get("maiId"))), req.intParam("start", 0), req.intParam("len", 20))) {
                list.add(UserApi.userModel(UserApi.user(uid), req.user()));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", list);
            c.put("right", new LinkedHashMap<>());
            return c;
        });
        // The mai's singer chooses its chorister among the applicants.
        StubServer.register("mai_chooseChorus", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            String chosen = req.require("chorusUid");
            if (!u.uid.equals(m.get("uid")) || m.get("chorusUid") != null || !applicantsOf(r, (String) m.get("maiId")).contains(chosen)) {
                throw new ApiException(ApiException.FAILED);
            }
            m.put("chorusUid", chosen);
            return null;
        });
        StubServer.register("room_contribute_rank", req -> roomRank(req, "WEEK".equals(req.param("timeType")) ? 7L * 24 * 3600 * 1000 : 24L * 3600 * 1000));
        // A share code of a password room for a user in it (its owner or audience), valid for a day.
        StubServer.register("tools_QRCode_getRoomQRCode", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            if (!r.uid.equals(u.uid) && !r.audience.contains(u.uid)) {
                throw new ApiException(ApiException.FAILED);
            }
            String code = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            long end = System.currentTimeMillis() + 24L * 3600 * 1000;
            r.codes.put(code, end);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("code", code);
            c.put("shorturl", StubServer.baseUrl() + "/page/room?roomId=" + r.roomId + "&code=" + code);
            c.put("endtime", String.valueOf(end));
            return c;
        });
        // A user in the room invites all friends (invitedAllUserType 1) or all fans (2): each gets the room in a chat message.
        StubServer.register("invited_join_room", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            int type = req.intParam("invitedAllUserType", 0);
            if ((type != 1 && type != 2) || (!r.uid.equals(u.uid) && !r.audience.contains(u.uid))) {
                throw new ApiException(ApiException.FAILED);
            }
            for (UserApi.User f : UserApi.users()) {
                if (f != u && UserApi.follows(f.uid, u.uid) && (type == 2 || UserApi.follows(u.uid, f.uid))) {
                    invite(u, f, r);
                }
            }
            return null;
        });
        StubServer.register("mai_getMaiList", req -> {
            Room r = room(req);
            List<Map<String, Object>> list = page(snapshot(r.mais), req.intParam("start", 0), req.intParam("length", 20));
            Map<String, Object> users = new LinkedHashMap<>();
            Map<String, Object> songs = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> m = new LinkedHashMap<>(list.get(i));
                list.set(i, m);
                // a chorus mai: its applicants' count, whether the viewer applied, its chosen chorister
                Set<String> applied = applicantsOf(r, (String) m.get("maiId"));
                m.put("chorusLen", applied.size());
                m.put("isJoin", req.user() != null && applied.contains(req.user().uid) ? "1" : "0");
                if (m.get("chorusUid") != null) {
                    users.put((String) m.get("chorusUid"), UserApi.userModel(UserApi.user((String) m.get("chorusUid")), req.user()));
                }
                users.put((String) m.get("uid"), UserApi.userModel(UserApi.user((String) m.get("uid")), req.user()));
                Map<String, Object> song = maiSong(m);
                if (song != null) {
                    songs.put((String) m.get("songId"), song);
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", list);
            c.put("user", users);
            c.put("song", songs);
            c.put("right", new LinkedHashMap<>());
            return c;
        });
        // The mic's answer times (seconds) per event type, as the operator sets them.
        StubServer.register("live_upMic_querySetUpMicListClient", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            for (String[] t : new String[][]{{"audioChorus", "15"}, {"videoChorus", "15"}, {"chorusFlowPath", "10"}}) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("eventType", t[0]);
                m.put("responseTime", Integer.parseInt(t[1]));
                c.put(t[0], m);
            }
            return c;
        });
        StubServer.register("mai_getFirstMai", req -> firstMai(room(req), req.user()));
        // The mai's own user, or the room's owner, takes it off the queue.
        StubServer.register("mai_delMai", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            if (!u.uid.equals(m.get("uid")) && !u.uid.equals(r.uid)) {
                throw new ApiException(ApiException.FAILED);
            }
            r.mais.remove(m);
            return null;
        });
        // The singer at position 0 tells the room the song has started (status 2: on the mic), or has ended (the mai goes).
        StubServer.register("mai_upMaiSuccess", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            if (!u.uid.equals(m.get("uid")) || snapshot(r.mais).indexOf(m) != 0) {
                throw new ApiException(ApiException.FAILED);
            }
            m.put("status", 2);
            // the room hears the singing start (LiveRoom: START_MAI), the singer's own phone too
            Map<String, Object> mai = new LinkedHashMap<>(m);
            mai.put("song", maiSong(m));
            mai.put("user", UserApi.userModel(u, null));
            if (m.get("chorusUid") != null) {
                mai.put("chorusUser", UserApi.userModel(UserApi.user((String) m.get("chorusUid")), null));
            }
            mai.put("isStarted", true);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("mai", mai);
            notice(r, u, "START_MAI", c);
            return null;
        });
        // The singer's (and chorister's) heartbeat on the mic: keeps the song's progress; answers whether the mai is still on.
        StubServer.register("mai_singingHeartBeating", req -> {
            for (Map<String, Object> m : snapshot(room(req).mais)) {
                if (m.get("maiId").equals(req.param("maiId"))) {
                    m.put("progressDate", value(req.param("progressDate")));
                    return true;
                }
            }
            return false;
        });
        StubServer.register("mai_downMai", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = mai(r, req.require("maiId"));
            if (!u.uid.equals(m.get("uid")) && !u.uid.equals(r.uid)) {
                throw new ApiException(ApiException.FAILED);
            }
            if (r != rooms.get(r.roomId) && !Integer.valueOf(2).equals(m.get("status"))) {
                // an online chorus room's pair mai stays until sung (its phones leave their mic on entering, LiveRoom)
                return null;
            }
            boolean wasFirst = snapshot(r.mais).indexOf(m) == 0;
            r.mais.remove(m);
            if (wasFirst) {
                // the room hears the mic end (LiveRoom: END_MAI): its phones end that mai
                Map<String, Object> ended = new LinkedHashMap<>();
                ended.put("mai", noticeMai(m));
                ended.put("type", req.intParam("type", 0));
                notice(r, u, "END_MAI", ended);
            }
            List<Map<String, Object>> left = snapshot(r.mais);
            if (wasFirst && !left.isEmpty()) {
                // the next singer's turn (LiveRoom: CONTROL_MAI): that phone offers to start singing
                maiNotice(r, u, "CONTROL_MAI", left.get(0));
            }
            return null;
        });
        // The singer of an open mai (isUnlimit 1, as the sing-or-listen pair's) picks the song it sings
        // now (LiveChooseSong): the room hears it (LiveRoom: FINISH_SING), the singer's phone starts it.
        StubServer.register("mai_controlMaiChooseSong", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = openMaiOf(u, r, req.require("maiId"));
            if (song(req.require("songId")) == null) {
                throw new ApiException(ApiException.FAILED);
            }
            m.put("songId", req.param("songId"));
            m.put("songType", req.intParam("songType", 0));
            m.put("singType", req.intParam("singType", 0));
            m.put("status", 2);
            maiNotice(r, u, "FINISH_SING", m);
            return null;
        });
        // The open mai's song has ended (LiveRoom: END_CONTROL_MAI); the singer stays on the mic.
        StubServer.register("mai_controlMaiEndSong", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            Map<String, Object> m = openMaiOf(u, r, req.require("maiId"));
            maiNotice(r, u, "END_CONTROL_MAI", m);
            m.remove("songId");
            m.put("status", 0);
            return null;
        });
        // Position 0 sings: top moves a waiting mai to 1, sort moves it up one but never onto 0.
        StubServer.register("mai_setTopMai", req -> move(req, true));
        StubServer.register("mai_setMaiSort", req -> move(req, false));
        registerModeration();
        registerOnlineChorus();
        registerSingListen();
    }

    // ---- Online link-mic chorus (LinkMaiChorusList and its dialogs): a user opens a chorus with up
    // to three songs and heartbeats it (type 1) to get its applicants; another user applies with
    // one of the songs and heartbeats (type 2) until the opener agrees (state 2) or refuses (3).
    /** A failed heartbeat of a chorus that is over (the app stops there), an applicant gone. */
    public static final String CHORUS_OVER = "00000Ag", APPLICANT_GONE = "00000Ad";

    static final class LinRoom {
        String roomId, uid, roomName, roomCover, chorister;
        int sex, status; // 0 waiting for a partner, 1 chorusing, -1 over
        long updateTime;
        List<Map<String, Object>> songs = new ArrayList<>();
        /** uid -> the application (song, user) until answered. */
        final Map<String, Map<String, Object>> applicants = Collections.synchronizedMap(new LinkedHashMap<>());
        /** uid -> the answer: 2 agreed, 3 refused. */
        final Map<String, Integer> answers = new ConcurrentHashMap<>();
        /** Who is in the room of the agreed chorus. */
        final Set<String> present = Collections.synchronizedSet(new LinkedHashSet<>());
        /** The online room's mic (see stage()): the mai_ endpoints and notices work on it as on a room's. */
        Room stage;
    }

    private static final Map<String, LinRoom> linRooms = new ConcurrentHashMap<>();
    /** How often each song was offered in an online chorus: the chorus hot songs. */
    private static final Map<String, Integer> chorusPicks = new ConcurrentHashMap<>();

    private static void registerOnlineChorus() {
        StubServer.register("lin_room_createRoom", req -> {
            UserApi.User u = req.requireUser();
            List<Map<String, Object>> songs = StubServer.GSON.fromJson(req.require("songList"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
            if (songs == null || songs.isEmpty()) {
                throw new ApiException(ApiException.FAILED);
            }
            LinRoom r = new LinRoom();
            synchronized (linRooms) {
                for (LinRoom old : linRooms.values()) {
                    if (old.uid.equals(u.uid)) {
                        close(old);
                    }
                }
                r.roomId = String.valueOf(++nextId);
                linRooms.put(r.roomId, r);
            }
            r.uid = u.uid;
            r.roomName = value(req.param("roomName"));
            r.roomCover = value(req.param("roomCover"));
            r.sex = req.intParam("sex", 0);
            r.songs = songs;
            r.updateTime = System.currentTimeMillis();
            for (Map<String, Object> s : songs) {
                chorusPicks.merge(String.valueOf(s.get("songId")), 1, Integer::sum);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("roomId", r.roomId);
            return c;
        });
        // The open choruses, newest first; type filters by the opener's sex (0 any).
        StubServer.register("lin_room_getRoomList", req -> {
            int sex = req.intParam("type", 0);
            List<LinRoom> open = new ArrayList<>();
            for (LinRoom r : linRooms.values()) {
                if (r.status >= 0 && (sex == 0 || r.sex == sex)) {
                    open.add(r);
                }
            }
            open.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
            Map<String, Object> roomMap = new LinkedHashMap<>();
            Map<String, Object> users = new LinkedHashMap<>();
            List<String> list = new ArrayList<>();
            for (LinRoom r : page(open, req.intParam("start", 0), req.intParam("length", 20))) {
                roomMap.put(r.roomId, linRoomModel(r, req.user()));
                list.add(r.roomId);
                users.put(r.uid, UserApi.userModel(UserApi.user(r.uid), req.user()));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("rooms", roomMap);
            c.put("list", list);
            c.put("users", users);
            return c;
        });
        StubServer.register("onlineChorus_joinChorus", req -> {
            UserApi.User u = req.requireUser();
            LinRoom r = linRoom(req);
            String songId = req.require("songId");
            Map<String, Object> song = null;
            for (Map<String, Object> s : r.songs) {
                if (songId.equals(String.valueOf(s.get("songId")))) {
                    song = s;
                }
            }
            if (r.status != 0 || r.uid.equals(u.uid) || song == null) {
                throw new ApiException(ApiException.FAILED);
            }
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("song", song);
            apply.put("user", UserApi.userModel(u, UserApi.user(r.uid)));
            r.answers.remove(u.uid);
            r.applicants.put(u.uid, apply);
            return null;
        });
        StubServer.register("onlineChorus_singingHeartBeating", req -> {
            UserApi.User u = req.requireUser();
            LinRoom r = linRoom(req);
            boolean last = req.intParam("state", 1) == 2;
            Map<String, Object> c = new LinkedHashMap<>();
            if (req.intParam("type", 1) == 1) {
                if (!r.uid.equals(u.uid) || r.status < 0) {
                    throw new ApiException(CHORUS_OVER);
                }
                if (last) {
                    // the opener stops waiting: a chorus nobody was chosen for is over
                    if (r.status == 0) {
                        close(r);
                    }
                    return null;
                }
                synchronized (r.applicants) {
                    c.put("list", new ArrayList<>(r.applicants.values()));
                }
                return c;
            }
            if (last) {
                return null;
            }
            Integer answer = r.answers.get(u.uid);
            // an applicant no longer listed (withdrawn, or the chorus over) is answered as refused
            c.put("state", answer != null ? answer : r.applicants.containsKey(u.uid) && r.status == 0 ? 1 : 3);
            c.put("roomId", r.roomId);
            c.put("user", UserApi.userModel(UserApi.user(r.uid), u));
            return c;
        });
        StubServer.register("onlineChorus_chooseChorus", req -> {
            LinRoom r = ownLinRoom(req);
            String uid = req.require("chorusUid");
            synchronized (r.applicants) {
                Map<String, Object> apply = r.applicants.remove(uid);
                if (r.status != 0 || apply == null) {
                    throw new ApiException(APPLICANT_GONE);
                }
                stage(r, uid, String.valueOf(((Map<?, ?>) apply.get("song")).get("songId")));
                r.status = 1;
                r.chorister = uid;
                r.answers.put(uid, 2);
                for (String other : r.applicants.keySet()) {
                    r.answers.put(other, 3);
                }
                r.applicants.clear();
            }
            return null;
        });
        StubServer.register("onlineChorus_refusedChorus", req -> {
            LinRoom r = ownLinRoom(req);
            for (String uid : req.require("chorusUids").split(",")) {
                if (r.applicants.remove(uid) != null) {
                    r.answers.put(uid, 3);
                }
            }
            return null;
        });
        StubServer.register("onlineChorus_masterExit", req -> {
            close(ownLinRoom(req));
            return null;
        });
        StubServer.register("onlineChorus_chorusExit", req -> {
            linRoom(req).applicants.remove(req.requireUser().uid);
            return null;
        });
        // The room of an agreed chorus (LiveRoom in online mode): its opener and its chorister
        // enter it; it ends when both have left.
        StubServer.register("lin_room_entryRoom", req -> {
            UserApi.User u = req.requireUser();
            LinRoom r = linRoom(req);
            if (r.status != 1 || !(r.uid.equals(u.uid) || u.uid.equals(r.chorister))) {
                throw new ApiException(ApiException.FAILED);
            }
            r.present.add(u.uid);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("isFirst", false);
            c.put("room", linRoomModel(r, u));
            return c;
        });
        StubServer.register("lin_room_entryRoomCallBack", req -> {
            UserApi.User u = req.requireUser();
            LinRoom r = linRoom(req);
            if (!r.present.contains(u.uid)) {
                throw new ApiException(ApiException.FAILED);
            }
            Map<String, Object> users = new LinkedHashMap<>();
            for (String uid : snapshot(r.present)) {
                users.put(uid, UserApi.userModel(UserApi.user(uid), u));
            }
            Map<String, Object> mai = new LinkedHashMap<>();
            mai.put("len", 0);
            List<Map<String, Object>> onStage = r.stage == null ? new ArrayList<>() : snapshot(r.stage.mais);
            if (!onStage.isEmpty() && onStage.get(0).get("chorusUid") != null && r.present.contains(r.uid) && r.present.contains(r.chorister)) {
                // both are in: the pair's chorus is chosen (LiveRoom: CHORUS_SELECTED) and starts on their phones
                maiNotice(r.stage, u, "CHORUS_SELECTED", onStage.get(0));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("room", linRoomModel(r, u));
            c.put("mai", r.stage == null ? mai : firstMai(r.stage, u));
            c.put("right", 0);
            c.put("users", users);
            c.put("roomMessage", new ArrayList<>());
            c.put("roomBlack", new LinkedHashMap<>());
            return c;
        });
        StubServer.register("lin_room_getRoomUserList", req -> {
            LinRoom r = linRoom(req);
            List<String> uids = page(snapshot(r.present), req.intParam("start", 0), req.intParam("length", 20));
            Map<String, Object> users = new LinkedHashMap<>();
            for (String uid : uids) {
                users.put(uid, UserApi.userModel(UserApi.user(uid), req.user()));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("mangerList", new ArrayList<>());
            c.put("audienceList", uids);
            c.put("users", users);
            return c;
        });
        StubServer.register("lin_room_exitRoom", req -> {
            LinRoom r = linRoom(req);
            r.present.remove(req.requireUser().uid);
            if (r.status == 1 && r.present.isEmpty()) {
                close(r);
            }
            return null;
        });
        // The songs most often offered in online choruses first.
        StubServer.register("song_getChorusHotSongs", req -> {
            List<Map<String, Object>> songs = new ArrayList<>(Catalogue.songs());
            songs.sort((a, b) -> chorusPicks.getOrDefault((String) b.get("id"), 0) - chorusPicks.getOrDefault((String) a.get("id"), 0));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", page(songs, req.intParam("start", 0), req.intParam("length", 20)));
            return c;
        });
    }

    private static Map<String, Object> linRoomModel(LinRoom r, UserApi.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", r.roomId);
        m.put("starName", r.roomId);
        m.put("uid", r.uid);
        m.put("roomName", r.roomName);
        m.put("roomCover", UploadApi.imageOr(r.roomCover));
        m.put("sex", r.sex);
        m.put("roomStatus", r.status);
        m.put("updateTime", r.updateTime);
        m.put("songList", r.songs);
        m.put("num", r.present.size());
        m.put("user", UserApi.userModel(UserApi.user(r.uid), viewer));
        return m;
    }

    /** Ends a chorus: its waiting applicants are answered as refused. */
    private static void close(LinRoom r) {
        synchronized (r.applicants) {
            r.status = -1;
            for (String uid : r.applicants.keySet()) {
                r.answers.put(uid, 3);
            }
            r.applicants.clear();
        }
    }

    /**
     * The online room's mic: for an agreed chorus the pair's chorus mai (the opener sings the song
     * with the chorister), waiting to start; for sing or listen (no chorister, no song) the singer's
     * mai without a song or time limit (isUnlimit 1, status 0: no song yet).
     */
    private static void stage(LinRoom r, String chorister, String songId) {
        Room stage = new Room();
        stage.roomId = r.roomId;
        stage.uid = r.uid;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("maiId", r.roomId + "-" + (++nextId));
        m.put("uid", r.uid);
        if (chorister != null) {
            m.put("chorusUid", chorister);
            m.put("songId", songId);
        }
        m.put("maiType", 0);
        m.put("singType", chorister != null ? 1 : 0);
        m.put("songType", 0);
        m.put("isUnlimit", chorister != null ? 0 : 1);
        m.put("status", chorister != null ? 1 : 0);
        stage.mais.add(m);
        r.stage = stage;
    }

    private static LinRoom linRoom(Request req) throws ApiException {
        LinRoom r = linRooms.get(req.require("roomId"));
        if (r == null) {
            throw new ApiException(ApiException.FAILED);
        }
        return r;
    }

    private static LinRoom ownLinRoom(Request req) throws ApiException {
        LinRoom r = linRoom(req);
        if (!r.uid.equals(req.requireUser().uid) || r.status < 0) {
            throw new ApiException(ApiException.FAILED);
        }
        return r;
    }

    // ---- Sing or listen (SingListenMai): a user waits to sing (type 1) or to listen (type 2); one
    // of each makes a pair, and the pair's online room (opened by the singer, the listener its
    // chorister) is made for them. The one who waited learns it by heartbeat (state 2 matched).
    /** uid -> the role waited for a partner in (1 sing, 2 listen), in the order they came. */
    private static final Map<String, Integer> waiting = Collections.synchronizedMap(new LinkedHashMap<>());
    /** uid -> the match a waiting user has not heard of yet. */
    private static final Map<String, Map<String, Object>> matched = new ConcurrentHashMap<>();

    private static void registerSingListen() {
        StubServer.register("singOrListen_joinSing", req -> singOrListen(req.requireUser(), 1));
        StubServer.register("singOrListen_joinListen", req -> singOrListen(req.requireUser(), 2));
        StubServer.register("singOrListen_cancel", req -> {
            waiting.remove(req.requireUser().uid);
            return null;
        });
        StubServer.register("singOrListen_singingHeartBeating", req -> {
            UserApi.User u = req.requireUser();
            if (req.intParam("state", 1) == 2) { // the last beat, once matched
                return null;
            }
            Map<String, Object> m = matched.remove(u.uid);
            if (m != null) {
                return m;
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("state", waiting.containsKey(u.uid) ? 1 : 0);
            return c;
        });
    }

    /** u waits in this role, or is paired at once with the first user waiting in the other one. */
    private static Map<String, Object> singOrListen(UserApi.User u, int type) {
        String partner = null;
        synchronized (waiting) {
            waiting.remove(u.uid);
            matched.remove(u.uid);
            for (Map.Entry<String, Integer> e : waiting.entrySet()) {
                if (e.getValue() != type) {
                    partner = e.getKey();
                    break;
                }
            }
            if (partner == null) {
                waiting.put(u.uid, type);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("state", 1);
                return c;
            }
            waiting.remove(partner);
        }
        UserApi.User other = UserApi.user(partner);
        UserApi.User singer = type == 1 ? u : other;
        LinRoom r = new LinRoom();
        r.uid = singer.uid;
        r.chorister = (type == 1 ? other : u).uid;
        r.roomName = singer.nickname;
        r.roomCover = "";
        r.status = 1;
        r.updateTime = System.currentTimeMillis();
        synchronized (linRooms) {
            r.roomId = String.valueOf(++nextId);
            linRooms.put(r.roomId, r);
        }
        stage(r, null, null);
        matched.put(partner, match(r, u, other));
        return match(r, other, u);
    }

    /** A MatchHeartModel: matched (state 2) in room r with partner, as viewer sees them. */
    private static Map<String, Object> match(LinRoom r, UserApi.User partner, UserApi.User viewer) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("state", 2);
        c.put("roomId", r.roomId);
        c.put("relation", UserApi.follows(viewer.uid, partner.uid) ? 1 : 0);
        c.put("user", UserApi.userModel(partner, viewer));
        return c;
    }

    // ---- Moderation (RoomInfo, AudienceList, LiveUserInfo, LiveBlackList): the owner names
    // managers; the owner or a manager limits a user by type (0 kicked out, 1 mic banned, 2 chat
    // banned) for a time in ms, the end kept as a server time (-1: for good).
    public static final String KICKED_OUT = "00000K0";
    private static final Map<String, Set<String>> managers = new ConcurrentHashMap<>();
    /** roomId -> type -> uid -> end time. */
    private static final Map<String, Map<Integer, Map<String, Long>>> limits = new ConcurrentHashMap<>();

    private static void registerModeration() {
        StubServer.register("live_queryUserInHomeMessage", req -> {
            UserApi.User viewer = req.requireUser();
            Room r = room(req);
            UserApi.User u = UserApi.user(req.require("userId"));
            if (u == null) {
                throw new ApiException(ApiException.FAILED);
            }
            float value = 0;
            for (Map<String, Object> g : snapshot(r.gifts)) {
                if (u.uid.equals(g.get("uid"))) {
                    value += ((Number) g.get("value")).floatValue();
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("userAttributes", UserApi.userModel(u, viewer));
            c.put("right", right(r, u.uid));
            c.put("roomBlack", limitsOf(r, u.uid));
            c.put("contributionValue", value);
            c.put("relation", (UserApi.follows(viewer.uid, u.uid) ? 1 : 0) + (UserApi.follows(u.uid, viewer.uid) ? 2 : 0));
            return c;
        });
        StubServer.register("room_setRoomManger", req -> {
            Room r = ownRoom(req);
            String target = req.require("userId");
            if (UserApi.user(target) == null || target.equals(r.uid)) {
                throw new ApiException(ApiException.FAILED);
            }
            boolean add = req.intParam("type", 0) == 1;
            if (add) {
                managersOf(r).add(target);
            } else {
                managersOf(r).remove(target);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("status", add ? "add" : "del");
            c.put("user", UserApi.userModel(UserApi.user(target), null));
            notice(r, req.requireUser(), "ROOM_SET_PERMISSIONS", c);
            return null;
        });
        StubServer.register("room_updateRoomUserBlack", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            String target = req.require("userId");
            int type = req.intParam("type", -1);
            // a manager may not limit the owner or another manager
            if (type < 0 || type > 2 || UserApi.user(target) == null || right(r, u.uid) == 0 || right(r, target) == 2
                    || (right(r, target) == 1 && !u.uid.equals(r.uid))) {
                throw new ApiException(ApiException.FAILED);
            }
            Map<String, Long> of = limitsOf(r, type);
            if (req.intParam("enabled", 0) == 1) {
                long ms;
                try {
                    ms = Long.parseLong(req.require("failureTime"));
                } catch (NumberFormatException e) {
                    throw new ApiException(ApiException.FAILED);
                }
                of.put(target, ms > 0 ? System.currentTimeMillis() + ms : -1L);
                if (type == 0) {
                    r.audience.remove(target);
                }
            } else {
                of.remove(target);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("status", of.containsKey(target) ? "add" : "del");
            c.put("type", new String[]{"kick", "mai", "talk"}[type]);
            c.put("timeMS", of.containsKey(target) ? of.get(target) : 0L);
            c.put("user", UserApi.userModel(UserApi.user(target), null));
            notice(r, u, "ROOM_LIMIT_SET", c);
            return null;
        });
        StubServer.register("room_getRoomUserBlackList", req -> {
            UserApi.User u = req.requireUser();
            Room r = room(req);
            int type = req.intParam("type", -1);
            if (right(r, u.uid) == 0 || type < 0 || type > 2) {
                throw new ApiException(ApiException.FAILED);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> users = new LinkedHashMap<>();
            Map<String, Long> of = limitsOf(r, type);
            List<String> uids;
            synchronized (of) {
                uids = new ArrayList<>(of.keySet());
            }
            for (String uid : page(uids, req.intParam("start", 0), req.intParam("length", 20))) {
                Object black = limitsOf(r, uid).get(String.valueOf(type));
                if (black != null) {
                    list.add((Map<String, Object>) black);
                    users.put(uid, UserApi.userModel(UserApi.user(uid), u));
                }
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("list", list);
            c.put("users", users);
            return c;
        });
    }

    /** A mai as the room's notices carry it (MaiInfoModel): with its song, its user and chorister. */
    private static Map<String, Object> noticeMai(Map<String, Object> m) {
        Map<String, Object> mai = new LinkedHashMap<>(m);
        mai.put("song", maiSong(m));
        mai.put("user", UserApi.userModel(UserApi.user((String) m.get("uid")), null));
        if (m.get("chorusUid") != null) {
            mai.put("chorusUser", UserApi.userModel(UserApi.user((String) m.get("chorusUid")), null));
        }
        return mai;
    }

    /** A notice whose content is one mai (as noticeMai gives it). */
    private static void maiNotice(Room r, UserApi.User by, String msgType, Map<String, Object> mai) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("mai", noticeMai(mai));
        notice(r, by, msgType, c);
    }

    /** Tells the room's IM chat room of a change, as the app's live notices (cmdType SYSTEM_NOTICE). */
    private static void notice(Room r, UserApi.User by, String msgType, Map<String, Object> content) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", "LIVE");
        msg.put("sid", by.uid);
        msg.put("rid", r.roomId);
        msg.put("roomId", r.roomId);
        msg.put("msgId", "room-" + java.util.UUID.randomUUID());
        msg.put("timeMs", System.currentTimeMillis());
        msg.put("cmdType", "SYSTEM_NOTICE");
        msg.put("msgType", msgType);
        msg.put("version", 11);
        msg.put("sendUser", UserApi.userModel(by, null));
        msg.put("content", content);
        Map<String, Object> wire = new LinkedHashMap<>();
        wire.put("content", StubServer.GSON.toJson(msg));
        io.rong.imlib.RongServer.publishToRoom(by.uid, r.roomId,
                new RoomNotice(StubServer.GSON.toJson(wire).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** A live message's wire form (the app's RongLiveMessage tag). */
    @io.rong.imlib.MessageTag(flag = 0, value = "TLKG:LiveMsg")
    static final class RoomNotice extends io.rong.imlib.model.MessageContent {
        private final byte[] data;

        RoomNotice(byte[] data) {
            this.data = data;
        }

        @Override
        public byte[] encode() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeByteArray(data);
        }
    }

    /** 2 the owner, 1 a manager, 0 anyone else (RoomConfig). */
    static int right(Room r, String uid) {
        return r.uid.equals(uid) ? 2 : managersOf(r).contains(uid) ? 1 : 0;
    }

    private static Set<String> managersOf(Room r) {
        return managers.computeIfAbsent(r.roomId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The live limits of one type (ended ones dropped): uid -> end time. */
    private static Map<String, Long> limitsOf(Room r, int type) {
        Map<String, Long> of = limits.computeIfAbsent(r.roomId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(type, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        long now = System.currentTimeMillis();
        synchronized (of) {
            of.values().removeIf(end -> end > 0 && end <= now);
        }
        return of;
    }

    /** A user's live limits as the app's roomBlack: type ("0", "1", "2") -> RoomBlackModel. */
    static Map<String, Object> limitsOf(Room r, String uid) {
        Map<String, Object> black = new LinkedHashMap<>();
        for (int type = 0; type <= 2; type++) {
            Long end = limitsOf(r, type).get(uid);
            if (end != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", uid);
                m.put("roomId", r.roomId);
                m.put("type", type);
                m.put("failureTime", end);
                black.put(String.valueOf(type), m);
            }
        }
        return black;
    }

    private static Object move(Request req, boolean top) throws ApiException {
        Room r = ownRoom(req);
        synchronized (r.mais) {
            Map<String, Object> m = mai(r, req.require("maiId"));
            int from = r.mais.indexOf(m);
            if (from < 2) {
                throw new ApiException(ApiException.FAILED);
            }
            r.mais.remove(from);
            r.mais.add(top ? 1 : from - 1, m);
        }
        return null;
    }

    private static Map<String, Object> firstMai(Room r, UserApi.User viewer) {
        Map<String, Object> c = new LinkedHashMap<>();
        List<Map<String, Object>> mais = snapshot(r.mais);
        c.put("len", mais.size());
        if (!mais.isEmpty()) {
            Map<String, Object> m = mais.get(0);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("mai", m);
            info.put("song", maiSong(m));
            Map<String, Object> user = new LinkedHashMap<>();
            user.put((String) m.get("uid"), UserApi.userModel(UserApi.user((String) m.get("uid")), viewer));
            if (m.get("chorusUid") != null) { // MaiDetail.assignment finds the chorister here too
                user.put((String) m.get("chorusUid"), UserApi.userModel(UserApi.user((String) m.get("chorusUid")), viewer));
            }
            info.put("user", user);
            info.put("status", m.get("status"));
            c.put("maiInfo", info);
        }
        return c;
    }

    /** The hall's RoomListModel of these rooms, newest first, one page of them. */
    private static Map<String, Object> roomList(List<Room> found, Request req) {
        found.sort((a, b) -> Long.compare(b.updateTime, a.updateTime));
        found = page(found, req.intParam("start", 0), req.intParam("length", 20));
        Map<String, Object> roomMap = new LinkedHashMap<>();
        Map<String, Object> mais = new LinkedHashMap<>();
        Map<String, Object> nums = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();
        for (Room r : found) {
            list.add(r.roomId);
            roomMap.put(r.roomId, roomModel(r, req.user()));
            mais.put(r.roomId, firstMai(r, req.user()));
            nums.put(r.roomId, r.audience.size());
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("rooms", roomMap);
        c.put("list", list);
        c.put("mais", mais);
        c.put("nums", nums);
        return c;
    }

    private static Map<String, Object> roomModel(Room r, UserApi.User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("roomId", r.roomId);
        m.put("starName", r.roomId); // the room's number as shown to users
        m.put("uid", r.uid);
        m.put("roomName", r.roomName);
        m.put("roomCover", UploadApi.imageOr(r.roomCover));
        m.put("roomBulletin", r.roomBulletin);
        m.put("playModel", r.playModel);
        m.put("accessModel", r.accessModel);
        m.put("updateTime", r.updateTime);
        m.put("roomUserNumber", r.audience.size());
        m.put("num", r.audience.size());
        m.put("maiCount", r.mais.size());
        m.put("user", UserApi.userModel(UserApi.user(r.uid), viewer));
        if (viewer != null && viewer.uid.equals(r.uid)) {
            m.put("password", r.password);
        }
        return m;
    }

    /** A mai's song: the catalogue's, else the one its singer queued as the app named it (as "sing without accompaniment", id 1). */
    private static Map<String, Object> maiSong(Map<String, Object> m) {
        Map<String, Object> song = song((String) m.get("songId"));
        if (song == null && m.get("songName") != null) {
            song = new LinkedHashMap<>();
            song.put("id", m.get("songId"));
            song.put("name", m.get("songName"));
        }
        return song;
    }

    private static Map<String, Object> song(String id) {
        for (Map<String, Object> s : Catalogue.songs()) {
            if (s.get("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The room's givers of the last period, highest total first, as the app's ContributeUsersModel. */
    private static Object contributions(Request req, long period) throws ApiException {
        Map<String, Float> totals = new LinkedHashMap<>();
        long since = System.currentTimeMillis() - period;
        for (Map<String, Object> g : snapshot(room(req).gifts)) {
            if (((Number) g.get("creationtime")).longValue() >= since) {
                totals.merge((String) g.get("uid"), ((Number) g.get("value")).floatValue(), Float::sum);
            }
        }
        List<Map.Entry<String, Float>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        Map<String, Object> users = new LinkedHashMap<>();
        List<Map<String, Object>> values = new ArrayList<>();
        for (Map.Entry<String, Float> e : page(ranked, req.intParam("startindex", 0), req.intParam("length", 20))) {
            users.put(e.getKey(), UserApi.userModel(UserApi.user(e.getKey()), req.user()));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("uid", e.getKey());
            v.put("value", e.getValue());
            values.add(v);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("users", users); // ContributeUsersModel.assignment builds its userList, with the values, from these two
        c.put("contributions", values);
        return c;
    }

    /** The room in a chat message from the inviter to the user, in the app's IM form (a LiveRoomIMContent, as LiveRoomSharePresenter sends it). */
    private static void invite(UserApi.User from, UserApi.User to, Room r) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("user", UserApi.userModel(from, to));
        content.put("room", roomModel(r, to));
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", "IM");
        msg.put("sid", from.uid);
        msg.put("rid", to.uid);
        msg.put("msgId", java.util.UUID.randomUUID().toString());
        msg.put("timeMs", System.currentTimeMillis());
        msg.put("cmdType", "CHAT");
        msg.put("msgType", "ROOM");
        msg.put("version", 11);
        msg.put("sendUser", UserApi.userModel(from, to));
        msg.put("content", content);
        Map<String, Object> wire = new LinkedHashMap<>();
        wire.put("content", StubServer.GSON.toJson(msg));
        io.rong.imlib.RongServer.publishPrivate(from.uid, to.uid, "TLKG:TxtMsg",
                StubServer.GSON.toJson(wire).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Set<String> applicantsOf(Room r, String maiId) {
        return r.applicants.computeIfAbsent(maiId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The gifts given in room roomId (UgcApi's buy_gift adds to it), or null if there is no such room. */
    static List<Map<String, Object>> giftsOf(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? null : r.gifts;
    }

    /** One page of the rooms given gifts in the last period, highest total first, as the app's RoomContributeModel. */
    private static Object roomRank(Request req, long period) {
        long since = System.currentTimeMillis() - period;
        List<Map<String, Object>> ordered = new ArrayList<>();
        for (Room r : allRooms()) {
            float total = 0;
            for (Map<String, Object> g : snapshot(r.gifts)) {
                if (((Number) g.get("creationtime")).longValue() >= since) {
                    total += ((Number) g.get("value")).floatValue();
                }
            }
            if (total > 0) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("roomId", r.roomId);
                bean.put("authorId", r.uid);
                bean.put("contribute", total);
                ordered.add(bean);
            }
        }
        ordered.sort((a, b) -> Float.compare((Float) b.get("contribute"), (Float) a.get("contribute")));
        ordered = page(ordered, req.intParam("start", 0), req.intParam("length", 20));
        Map<String, Object> roomInfo = new LinkedHashMap<>();
        Map<String, Object> userInfo = new LinkedHashMap<>();
        for (Map<String, Object> bean : ordered) {
            Room r = rooms.get(bean.get("roomId"));
            roomInfo.put(r.roomId, roomModel(r, req.user()));
            userInfo.put(r.uid, UserApi.userModel(UserApi.user(r.uid), req.user()));
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("type", req.param("timeType"));
        c.put("ordered", ordered);
        c.put("roomInfo", roomInfo);
        c.put("userInfo", userInfo);
        return c;
    }

    private static Room room(Request req) throws ApiException {
        Room r = rooms.get(req.require("roomId"));
        if (r == null && linRooms.containsKey(req.param("roomId"))) {
            r = linRooms.get(req.param("roomId")).stage;
        }
        if (r == null) {
            throw new ApiException(ApiException.FAILED);
        }
        return r;
    }

    private static Room ownRoom(Request req) throws ApiException {
        Room r = room(req);
        if (!r.uid.equals(req.requireUser().uid)) {
            throw new ApiException(ApiException.FAILED);
        }
        return r;
    }

    private static Room roomOf(String uid) {
        for (Room r : rooms.values()) {
            if (r.uid.equals(uid)) {
                return r;
            }
        }
        return null;
    }

    /** The open mai (isUnlimit 1) maiId of r, which u sings. */
    private static Map<String, Object> openMaiOf(UserApi.User u, Room r, String maiId) throws ApiException {
        Map<String, Object> m = mai(r, maiId);
        if (!u.uid.equals(m.get("uid")) || !Integer.valueOf(1).equals(m.get("isUnlimit"))) {
            throw new ApiException(ApiException.FAILED);
        }
        return m;
    }

    private static Map<String, Object> mai(Room r, String maiId) throws ApiException {
        for (Map<String, Object> m : snapshot(r.mais)) {
            if (maiId.equals(m.get("maiId"))) {
                return m;
            }
        }
        throw new ApiException(ApiException.FAILED);
    }

    private static List<Room> allRooms() {
        return new ArrayList<>(rooms.values());
    }

    private static Set<String> favoritesOf(String uid) {
        return favorites.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static <T> List<T> snapshot(java.util.Collection<T> c) {
        synchronized (c) {
            return new ArrayList<>(c);
        }
    }

    private static <T> List<T> page(List<T> all, int start, int length) {
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(Math.max(0, start), Math.min(all.size(), start + Math.max(length, 0))));
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
