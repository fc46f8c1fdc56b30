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
    public long insert(EffectContentModel effect) {
        return insertEffect(effect);
    }

    @Override
    public void delete(EffectContentModel effect) {
        deleteEffect(effect);
    }

    @Override
    public void update(EffectContentModel effect) {
        updateEffect(effect);
    }

    @Override
    public EffectContentModel query(EffectContentModel effect) {
        return queryByValue(effect);
    }

    @Override
    public List<EffectContentModel> queryList(EffectContentModel effect) {
        return queryEffectList(effect);
    }

    /** The stored effect with the given effect's id, or null. */
    public EffectContentModel queryByValue(EffectContentModel effect) {
        if (effect == null) {
            return null;
        }
        Cursor cursor = query("select object_data from " + EffectTable.NAME + " where modeId=?", new String[]{String.valueOf(effect.modeId)});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), EffectContentModel.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every stored effect, in list order. */
    public List<EffectContentModel> queryEffectList(EffectContentModel effect) {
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

    public boolean existsByName(EffectContentModel effect) {
        Cursor cursor = query("select modeId from " + EffectTable.NAME + " where name=?", new String[]{effect.name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Adds a new effect at the end of the list. */
    public long insertEffect(EffectContentModel effect) {
        Cursor cursor = query("select max(category) from " + EffectTable.NAME, null);
        try {
            effect.category = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        } finally {
            cursor.close();
        }
        return insert(null, values(effect));
    }

    public void updateEffect(EffectContentModel effect) {
        update(values(effect), "modeId=?", new String[]{String.valueOf(effect.modeId)});
    }

    public void updateName(EffectContentModel effect) {
        updateEffect(effect);
    }

    public void updatePosition(EffectContentModel effect) {
        updateEffect(effect);
    }

    public void deleteEffect(EffectContentModel effect) {
        delete("modeId=?", new String[]{String.valueOf(effect.modeId)});
    }

    private ContentValues values(EffectContentModel effect) {
        ContentValues values = new ContentValues();
        values.put("modeId", effect.modeId);
        values.put("name", effect.name);
        values.put("category", effect.category);
        values.put("object_data", gson.toJson(effect));
        return values;
    }
}
