/*
 * Builds report parameters from an id, a parent id, a source code, a type, content and extra info.
 * The six-argument constructor does all the work. It writes rid, parentid, content and info only
 * when they are non-empty, and it always writes source and type. The shorter constructors pass ""
 * so that a key is skipped, default the type to "-1", or fix the source to SOURCE_UGC_COMMENT when
 * a parent comment id is given.
 */
package com.brabevel.net.business.user.impls.report;

import android.text.TextUtils;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ReportParams extends TLBaseParamas {
    public ReportParams(String rid, String parentId, int source, String type, String content, String info) {
        if (!TextUtils.isEmpty(rid))
        params.put("${rid}", rid);
        if (!TextUtils.isEmpty(parentId))
        params.put("${parentid}", parentId);
        // source is always sent as decimal text, for example SOURCE_UGC as "3".
        params.put("${source}", String.valueOf(source));
        params.put("${type}", String.valueOf(type));
        if (!TextUtils.isEmpty(content))
        params.put("${content}", content);
        if (!TextUtils.isEmpty(info))
        params.put("${info}", info);
    }

    public ReportParams(String rid, int source, String type, String content) {
        this(rid, "", source, type, content, "");
    }

    /**
     * With no type given, "-1" is stored as the type. The parent id and info are passed as "", so
     * neither key is written.
     */
    public ReportParams(String rid, int source, String content) {
        this(rid, "", source, "-1", content, "");
    }

    /**
     * The source is fixed to SOURCE_UGC_COMMENT (2) and info is "", so ${info} is left out.
     */
    public ReportParams(String rid, String parentCommentId, String type, String content) {
        this(rid, parentCommentId, SOURCE_UGC_COMMENT, type, content, "");
    }

    public ReportParams(String rid, int source, String type, String content, String info) {
        this(rid, "", source, type, content, info);
    }

    public ReportParams(String rid, String parentCommentId, String type, String content, String info) {
        this(rid, parentCommentId, SOURCE_UGC_COMMENT, type, content, info);
    }

    /**
     * UGC_COMMENT 评论
     */
    public static final int SOURCE_USER = 0x00;
    /**
     * These codes run from 0 to 8 and are stored under ${source} as decimal text; for example,
     * SOURCE_ROOM_ROOM is stored as "7".
     */
    public static final int SOURCE_WHISPER = 0x01;
    public static final int SOURCE_UGC_COMMENT = 0x02;
    public static final int SOURCE_UGC = 0x03;
    public static final int SOURCE_SINGING = 0x04;
    public static final int SOURCE_AFTER_SING = 0x05;
    public static final int SOURCE_ROOM_PEOPLE = 0x06; // 主播
    public static final int SOURCE_ROOM_ROOM = 0x07; // 房间
    public static final int SOURCE_ROOM_SONG = 0x08; // 歌曲
}
