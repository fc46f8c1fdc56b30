/*
 * Stores UGC drafts per user in the ugc_drafts table. Each row holds the whole UgcDraftsBean as
 * Gson JSON, plus the current user id from UserInfoUtil and the create time. saveDraft inserts a
 * row and writes the new row id back into the bean, updateDraft rewrites the JSON, and deleteDraft
 * removes the row together with the draft's mic and video files. queryDrafts lists the user's
 * drafts and prunes any whose files are gone. BaseDao's generic methods cast to UgcDraftsBean and
 * forward here.
 */
package bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.solbelio.dui.utils.UserInfoUtil;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UgcDraftsDao extends BaseDao {

    /**
     * Volatile for the double-checked locking in getInstance, so other threads never see a partly
     * built DAO.
     */
    private volatile static UgcDraftsDao instance;

    private UgcDraftsDao(Table table) {
        super(table);
    }

    public static UgcDraftsDao getInstance() {
        if (instance == null) {
            synchronized (UgcDraftsDao.class) {
                if (instance == null) {
                    instance = new UgcDraftsDao(new UgcDraftsTable());
                }
            }
        }
        return instance;
    }

    @Override
    public long insert(Object draft) {
        return saveDraft((UgcDraftsBean) draft);
    }

    @Override
    public void delete(Object draft) {
        deleteDraft((UgcDraftsBean) draft);
    }

    @Override
    public void update(Object draft) {
        updateDraft((UgcDraftsBean) draft);
    }

    @Override
    public Object query(Object draft) {
        return queryDraft((UgcDraftsBean) draft);
    }

    @Override
    public List queryList(Object draft) {
        return queryDrafts((UgcDraftsBean) draft);

    }

    public UgcDraftsBean queryDraft(UgcDraftsBean songInfo) {
        return null;
    }

    /**
     * Only beans with a negative id are inserted; null, or an id of 0 or more, returns -1 without
     * writing. The JSON is made before the id is assigned, so the stored copy keeps the negative
     * id, and queryDrafts overwrites it from the row.
     */
    public long saveDraft(UgcDraftsBean draftsBean) {
        if (draftsBean == null) {
            return -1;
        }
        if (draftsBean.id >= 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("bionId", UserInfoUtil.getTlkg_id());
        Gson gson = new Gson();
        Log.d("dai----","ugcDraftsBean"+gson.toJson(draftsBean));
        values.put("object_data", gson.toJson(draftsBean));
        values.put("createTime", draftsBean.createTime);
        // The insert result is narrowed to int and kept in the bean, so later update and delete
        // calls can match the row by id.
        draftsBean.id = (int) insert(null, values);
        return draftsBean.id;
    }

    /**
     * Returns null when the cursor is null, there are no rows, or an exception escapes the loop.
     * Otherwise it returns a list, which is empty if every draft was pruned.
     */
    public List<UgcDraftsBean> queryDrafts(UgcDraftsBean ugcDraftsBean) {
        String userId = UserInfoUtil.getTlkg_id();
        String orderBy = "order by id desc";
        // Rows are limited to the user id returned by UserInfoUtil, highest id first.
        String sqlString = "select * from " + UgcDraftsTable.NAME + " where bionId=" + userId + " " + orderBy;
        Cursor cursor = query(sqlString, null);
        try {
            if (cursor != null) {
                int total = cursor.getCount();
                if (total > 0
                        && cursor.moveToFirst()) {
                    List<UgcDraftsBean> list = new ArrayList<UgcDraftsBean>(total);
                    do {
                        String json = cursor.getString(cursor.getColumnIndex("object_data"));
                        Gson gson = new Gson();
                        UgcDraftsBean draftsBean = null;
                        try {
                            draftsBean = gson.fromJson(json, UgcDraftsBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A row whose JSON fails to parse still yields a bean: an empty
                        // UgcDraftsBean with no file paths, which the file check below then
                        // deletes.
                        if (draftsBean == null) {
                            draftsBean = new UgcDraftsBean();
                        }
                        draftsBean.id=cursor.getInt(cursor.getColumnIndex("id"));
                        String path = draftsBean.videoPath == null ? "" : draftsBean.videoPath;
                        File file = new File(path);
                        String micFilePath = "";
                        // A missing path becomes "", and new File("").exists() is false, so a
                        // draft that has a video but no mic path is deleted instead of listed.
                        micFilePath = (draftsBean.mic_aac_file_path != null ? draftsBean.mic_aac_file_path : micFilePath);
                        File micFile = new File(micFilePath);
                        if (file.exists() && micFile.exists()) {
                            list.add(draftsBean);
                        } else {
                            // Pruning removes the row and whichever file of the pair still exists.
                            deleteDraft(draftsBean);
                        }
                    } while (cursor.moveToNext());
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Ids of 0 or below are ignored. The row is deleted only if it belongs to the current user,
     * but the files are removed by path either way, and failures while deleting them are ignored.
     */
    public void deleteDraft(UgcDraftsBean draftsBean) {
        if (draftsBean == null  || draftsBean.id <=0) {
            return;
        }
        delete("id=? and bionId=?", new String[]{"" + draftsBean.id, UserInfoUtil.getTlkg_id()});
        if (draftsBean.mic_aac_file_path != null) {
            File file = new File(draftsBean.mic_aac_file_path);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
        if (draftsBean.videoPath != null) {
            File file = new File(draftsBean.videoPath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Rewrites only object_data, for the row matching the bean's id and the current user;
     * createTime and bionId keep their stored values.
     */
    public void updateDraft(UgcDraftsBean draftsBean) {
        if (draftsBean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        Log.d("dai----","ugcDraftsBean"+gson.toJson(draftsBean));
        values.put("object_data", gson.toJson(draftsBean));
        update(values, "id=? and bionId=?", new String[]{""+draftsBean.id,UserInfoUtil.getTlkg_id()});
    }
}
