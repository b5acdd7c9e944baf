package com.zalletia.data;

import android.content.Context;

import com.zalletia.online.RadioItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the radio list from the radio.txt asset. Each line is tab-separated: "id, title" for a
 * category, "category id, title, url" for one of its stations.
 */
public class CategoryLoader {
	public static ArrayList loadCategories(Context context) {
		return load(context, null);
	}

	public static ArrayList loadItems(Context context, String categoryId) {
		return load(context, categoryId);
	}

	/** A null categoryId reads the categories, any other the stations of that category. */
	private static ArrayList load(Context context, String categoryId) {
		ArrayList items = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("radio.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] fields = line.split("\t");
				if (categoryId == null ? fields.length == 2
						: fields.length == 3 && fields[0].equals(categoryId)) {
					items.add(new RadioItem(fields[0], fields[1],
							fields.length == 3 ? fields[2] : null));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
}
