package bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.ralnenix.karaoke.audioeffect.utils.EffectContentModel;
import com.brabevel.karaoke.db.Table;
import com.brabevel.karaoke.db.impl.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sound effects, keyed by their id (modeId) and listed in their own order (category).
 */
public class EffectDao extends BaseDao<EffectContentModel> {

    private volatile static EffectDao instance;
    private final Gson gson = new Gson();

    private EffectDao(Table table) {
        super(table);
    }

    public static EffectDao getInstance() {
        if (instance == null) {
            synchronized (EffectDao.class) {
                if (instance == null) {
                    instance = new EffectDao(new EffectTable());
                }
            }
        }
        return instance;
    }

    @Override
    public long insert(EffectContentModel m) {
        return insertEffect(m);
    }

    @Override
    public void delete(EffectContentModel m) {
        deleteEffect(m);
    }

    @Override
    public void update(EffectContentModel m) {
        updateEffect(m);
    }

    @Override
    public EffectContentModel query(EffectContentModel m) {
        return queryByValue(m);
    }

    @Override
    public List<EffectContentModel> queryList(EffectContentModel m) {
        return queryEffectList(m);
    }

    /** The stored effect with m's id, or null. */
    public EffectContentModel queryByValue(EffectContentModel m) {
        if (m == null) {
            return null;
        }
        Cursor cursor = query("select object_data from " + EffectTable.NAME + " where modeId=?", new String[]{String.valueOf(m.modeId)});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), EffectContentModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every stored effect, in list order. */
    public List<EffectContentModel> queryEffectList(EffectContentModel m) {
        List<EffectContentModel> list = new ArrayList<>();
        Cursor cursor = query("select object_data from " + EffectTable.NAME + " order by category", null);
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), EffectContentModel.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean existsByName(EffectContentModel m) {
        Cursor cursor = query("select modeId from " + EffectTable.NAME + " where name=?", new String[]{m.name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Adds a new effect at the end of the list. */
    public long insertEffect(EffectContentModel m) {
        Cursor cursor = query("select max(category) from " + EffectTable.NAME, null);
        try {
            m.category = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        } finally {
            cursor.close();
        }
        return insert(null, values(m));
    }

    public void updateEffect(EffectContentModel m) {
        update(values(m), "modeId=?", new String[]{String.valueOf(m.modeId)});
    }

    public void updateName(EffectContentModel m) {
        updateEffect(m);
    }

    public void updatePosition(EffectContentModel m) {
        updateEffect(m);
    }

    public void deleteEffect(EffectContentModel m) {
        delete("modeId=?", new String[]{String.valueOf(m.modeId)});
    }

    private ContentValues values(EffectContentModel m) {
        ContentValues values = new ContentValues();
        values.put("modeId", m.modeId);
        values.put("name", m.name);
        values.put("category", m.category);
        values.put("object_data", gson.toJson(m));
        return values;
    }
}
