// Stand-in backend (see StubServer), account area: profile completion after the first login
// (setting_attributes) and the comment / private-message rights of the privacy settings, kept per
// user in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;

public final class AccountApi {

    /** Right option ids: 1 everybody, 2 friends only, 3 nobody. */
    private static final int[] OPTIONS = {1, 2, 3};
    private static final String[] OPTION_KEYS = {"privacy_option_all", "privacy_option_friends", "privacy_option_none"};

    /** uid -> selected comment right / private message right. */
    private static final Map<String, Integer> commentRights = new ConcurrentHashMap<>();
    private static final Map<String, Integer> msgRights = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    /** The user's private message right (1 everybody, 2 friends only, 3 nobody). */
    static int msgRight(String uid) {
        return msgRights.getOrDefault(uid, 1);
    }

    /** The user's comment right, as msgRight. */
    static int commentRight(String uid) {
        return commentRights.getOrDefault(uid, 1);
    }

    static void register() {
        StubServer.register("setting_attributes", req -> {
            UserApi.User u = req.requireUser();
            String nickname = req.param("nickname");
            if (nickname != null) {
                if (nickname.trim().isEmpty()) {
                    throw new ApiException(ApiException.FAILED);
                }
                u.nickname = nickname;
            }
            if (req.param("sex") != null && !req.param("sex").isEmpty()) {
                u.sex = Integer.parseInt(req.param("sex"));
            }
            if (req.param("brithday") != null && !req.param("brithday").isEmpty()) {
                u.birthday = Integer.parseInt(req.param("brithday"));
            }
            if (req.param("ico") != null && !req.param("ico").isEmpty()) {
                u.ico = req.param("ico");
            }
            if (req.param("sign") != null) {
                u.sign = req.param("sign");
            }
            if (req.param("constellation") != null && !req.param("constellation").isEmpty()) {
                int c = Integer.parseInt(req.param("constellation"));
                if (c < 1 || c > 12) {
                    throw new ApiException(ApiException.FAILED);
                }
                u.constellation = c;
            }
            u.initInfo = false;
            return null;
        });
        StubServer.register("right_get_user_right", req -> {
            UserApi.User u = req.requireUser();
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("comm_rep_right", right(1, "privacy_title_comment", commentRights.getOrDefault(u.uid, 1)));
            c.put("private_msg_right", right(2, "privacy_title_message", msgRights.getOrDefault(u.uid, 1)));
            return c;
        });
        StubServer.register("right_set_comm_right", req -> {
            commentRights.put(req.requireUser().uid, option(req.param("right_property")));
            return null;
        });
        StubServer.register("right_set_msg_right", req -> {
            msgRights.put(req.requireUser().uid, option(req.param("right_property")));
            return null;
        });
    }

    private static int option(String value) throws ApiException {
        for (int id : OPTIONS) {
            if (String.valueOf(id).equals(value)) {
                return id;
            }
        }
        throw new ApiException(ApiException.FAILED);
    }

    private static Map<String, Object> right(int rightId, String name, int selected) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (int i = 0; i < OPTIONS.length; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", OPTIONS[i]);
            o.put("right_services", rightId);
            o.put("right_name", OPTION_KEYS[i]);
            o.put("nameKey", OPTION_KEYS[i]);
            options.add(o);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("right_id", rightId);
        r.put("name", name);
        r.put("select_right", selected);
        r.put("options", options);
        return r;
    }
}
