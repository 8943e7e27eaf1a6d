package com.privifen.utils;

import android.database.Cursor;

import com.privifen.entity.Player;

public class Utils {

	/**
	 * The Player of the cursor's current row of a language table (ID, FileNo, Name, Path, Type).
	 */
	public static Player setData(Cursor cursor) {
		Player player = new Player();
		player.setId(cursor.getString(0));
		player.setNum(cursor.getString(1));
		player.setName(cursor.getString(2));
		player.setPath(cursor.getString(3));
		player.setType(cursor.getString(4));
		return player;
	}
}
