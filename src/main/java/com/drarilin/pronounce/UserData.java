/*
 * Derives the user's totals from the DBWordHistoryEntry table and keeps them in XM.tdb: the
 * overall score is the sum of score_best, the per-language scores are the same sum grouped by
 * lang, and the level comes from the stored score. refresh must keep its order, because
 * refreshLevel reads the score that refreshScore has just stored.
 */
package com.drarilin.pronounce;

import android.database.Cursor;

import com.drarilin.pronounce.core.AXM;
import com.drarilin.pronounce.db.DBWordHistoryEntry;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.db.XMDBUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class UserData {
	/**
	 * Insertion order is kept, so the first fill lists languages from the highest sum down;
	 * putting an existing key again keeps its first position.
	 */
	public static LinkedHashMap<Locale, Integer> LocaleScore = new LinkedHashMap<Locale, Integer>(); 	
	public static void refresh() {
		refreshScore();
		refreshLocaleScore();
		refreshLevel();
	}
	public static void refreshScore() {
		ArrayList<Float> sums = XMDBUtil.sum(DBWordHistoryEntry.class, "score_best" ,"1", null);
		if (sums.size() > 0) {
			// The float sum is rounded, e.g. 12.6 becomes 13.
			score(Math.round(sums.get(0)));
		}
	}
	public static void refreshLocaleScore() {
		// Column 0 is the summed score and column 1 the language, matching getInt(0) and
		// getString(1) below.
		Cursor cursor = XMDBUtil.query(DBWordHistoryEntry.class, "sum(score_best) as s,lang", "1 GROUP BY lang ORDER BY s DESC", null);
		if (cursor != null) {
            do {
            	localeScore(AXM.LocalefromString(cursor.getString(1)), cursor.getInt(0));
            } while (cursor.moveToNext());
            cursor.close();
        }
	}
	public static void refreshLevel() {
		int l = 1;
		double score = score();
		while (true) {
			// Each level costs l*3 + 7 + (l-1)^1.2 points: 10 for level 1, 14 for level 2, about
			// 18.3 for level 3. A score of 30 leaves 20, then 6, then goes below zero, giving
			// level 3; a score of 0 stays at level 1, and exactly 10 reaches level 2.
			double reqScore = l*3 + 7 + Math.pow(l - 1, 1.2f);
			score -= reqScore;
			if (score < 0) break;
			l++;
		}
		level(l);
	}
	
	public static int level() {
        return XM.tdb.getInt("user-level", 1);
	}
	public static void level(int level) {
        XM.tdb.putInt("user-level", level);
	}
	
	public static int score() {
        return XM.tdb.getInt("user-score", 0);
	}
	public static void score(int score) {
        XM.tdb.putInt("user-score", score);
	}
	
	public static int localeScore(Locale locale) {
        // A language with no stored entry reads as 0.
        return XM.tdb.getInt("user-score-" + AXM.LocaleToString(locale), 0);
	}
	public static void localeScore(Locale locale, int score) {
		LocaleScore.put(locale, score);
        XM.tdb.putInt("user-score-" + AXM.LocaleToString(locale), score);
	}
}
