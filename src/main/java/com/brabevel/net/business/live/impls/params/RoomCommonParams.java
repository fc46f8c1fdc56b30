/*
 * Six constructors each write a different set of keys into the inherited params map. The
 * onLineRoom flag never enters the map: it sits in a public field that starts false and is set by
 * some constructors or by setRoomType.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RoomCommonParams extends TLBaseParamas {

    public boolean onLineRoom = false;



    /**
     * @param start  起始位置
     * @param length  数量
     */
    public RoomCommonParams(int start, int length) {
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }

    /**
     * @param roomId 房间id
     */
    public RoomCommonParams(String roomId) {
        params.put("${roomId}", roomId);
    }


    public RoomCommonParams(String roomId, String authorId) {
        params.put("${roomId}", roomId);
        params.put("${authorId}", authorId);
    }


    /**
     * Only roomId reaches the map here; the boolean goes to the field.
     */
    public RoomCommonParams(String roomId, boolean onLineRoom) {
        params.put("${roomId}", roomId);
        this.onLineRoom = onLineRoom;
    }

    public RoomCommonParams(String roomId, int start, int length) {
        params.put("${roomId}", roomId);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }

    /**
     * code 与 password 为空白时不提交
     * @param roomId
     * @param code
     * @param password
     */
    public RoomCommonParams(String roomId, String code, String password, boolean onLineRoom) {
        params.put("${roomId}", roomId);
        // Blank values are skipped, so a code of "  " adds no key. A non-blank code is stored
        // untrimmed, so " 12 " stays " 12 ".
        if (code != null && !code.trim().isEmpty()) {
            params.put("${code}", code);
        }

        // Same rule as for code: a null, empty or whitespace-only password adds no ${password}
        // key.
        if (password != null && !password.trim().isEmpty()) {
            params.put("${password}", password);
        }
        this.onLineRoom = onLineRoom;
    }

    /**
     * Changes the flag after construction, including on objects built by constructors that have no
     * flag argument.
     */
    public void setRoomType(boolean onLineRoom) {
        this.onLineRoom = onLineRoom;
    }
}
