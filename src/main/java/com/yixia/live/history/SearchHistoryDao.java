/*
 * Keeps a search-history table keyed by search name. save asks findByName whether the name is
 * already stored, then either inserts a new row stamped with the current time or refreshes that
 * row's time. Every method recreates the helper if it is null, opens its own database and closes
 * it in finally, so no connection stays open between calls. Errors are printed and swallowed, so
 * callers never see an exception.
 */
package com.yixia.live.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yixia.live.bean.HistoryRecommendExpertBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHistoryDao {
	public SearchHistoryDao(Context context) {
		helper = new SearchHistoryHelper(context);
	}

	private SearchHistoryHelper helper;

	public HistoryRecommendExpertBean findByName(Context context,
			HistoryRecommendExpertBean bean) {
		if (helper == null) {
			helper = new SearchHistoryHelper(context);
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = String.format("SELECT * FROM %s WHERE searchname=?;",
				SearchHistoryHelper.TABLE_NAME);
		// The name is bound as a query argument, not pasted into the SQL text.
		Cursor cursor = db.rawQuery(sql, new String[] { bean.getName() });

		List<HistoryRecommendExpertBean> histories = new ArrayList<HistoryRecommendExpertBean>();
		try {
			while (cursor.moveToNext()) {

				int searchID = cursor.getInt(0);// id
				String name = cursor.getString(1);// 名称
				long createTime = cursor.getInt(2);// 时间
				// Only the first row whose name matches exactly is kept, and the loop stops there.
				if (name.equals(bean.getName())) {
					HistoryRecommendExpertBean b = new HistoryRecommendExpertBean();
					b.setName(name);
					// This marks the caller's bean with history_type 4, while the returned copy
					// carries only the name.
					bean.history_type = 4;
					histories.add(b);
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// A null result means no row matched, which is what save uses to choose insert.
		return histories != null && histories.size() > 0 ? histories.get(0)
				: null;
	}

	public void insert(Context context, HistoryRecommendExpertBean bean) {
		if (helper == null) {
			helper = new SearchHistoryHelper(context);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(String.format(Locale.CHINA,
					"INSERT into %s(searchname, creattime) values(?,?)",
					SearchHistoryHelper.TABLE_NAME),
					new Object[] { bean.getName(), System.currentTimeMillis() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void update(Context context, HistoryRecommendExpertBean bean) {
		if (helper == null) {
			helper = new SearchHistoryHelper(context);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(String.format(Locale.CHINA,
					"UPDATE %s SET creattime=? WHERE searchname=?",
					SearchHistoryHelper.TABLE_NAME),
					new Object[] { System.currentTimeMillis(), bean.getName() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void save(Context context, 
			HistoryRecommendExpertBean bean) {
		// The lookup and the write each open and close the database separately.
		if (findByName(context, bean) == null) {
			insert(context, bean);
		} else {
			update(context, bean);
		}
	}
}
