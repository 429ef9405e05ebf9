package com.quaradex.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests do as the user and the phone: lay out and tap rows, open the menu, answer the
 * dialog, follow a started activity.
 */
class Phone
{
	static <T extends Activity> T start(Class<T> screen, Intent intent)
	{
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The activity that the given one started last, started in its turn.
	static VideoPlayer_v2Activity follow(Activity from)
	{
		return start(VideoPlayer_v2Activity.class, shadowOf(from).getNextStartedActivity());
	}

	// Starts the app and opens a row of its playlist screen, as a tap does.
	static VideoPlayer_v2Activity open(int row)
	{
		VideoPlayer_v2Activity playlists = start(VideoPlayer_v2Activity.class, null);
		tapRow(playlists, row);
		return follow(playlists);
	}

	static List<View> rows(Activity screen)
	{
		ListView list = (ListView) screen.findViewById(R.id.view_list);
		ShadowLooper.idleMainLooper();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	static List<String> texts(Activity screen)
	{
		List<String> texts = new ArrayList<String>();
		for (View row : rows(screen))
			texts.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
		return texts;
	}

	// The drawable resource that a view's background, or an image view's image, was made from.
	static int drawn(View view)
	{
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		return shadowOf(drawable).getCreatedFromResId();
	}

	// Saved playlists as input, stored as the app stores them.
	static void store(String name, String tracks)
	{
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createEntry(name, tracks);
		db.close();
	}

	// The stored text of a database entry, or null when there is none.
	static String stored(String name)
	{
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor entry = db.fetchEntry(name);
		String tracks = entry.getCount() == 0 ? null : entry.getString(entry.getColumnIndex("tracks"));
		entry.close();
		db.close();
		return tracks;
	}

	static void tapRow(Activity screen, int position)
	{
		ListView list = (ListView) screen.findViewById(R.id.view_list);
		list.performItemClick(rows(screen).get(position), position, position);
	}

	static CheckBox box(View row)
	{
		return (CheckBox) row.findViewById(R.id.checkBox1);
	}

	// Opens the options menu afresh, as the menu key does, so that it is prepared again.
	static Menu menu(Activity screen)
	{
		screen.closeOptionsMenu();
		screen.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		return shadowOf(screen).getOptionsMenu();
	}

	// The visible item of that title, or null.
	static MenuItem item(Menu menu, String title)
	{
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(title))
				return menu.getItem(i);
		return null;
	}

	// Taps the items of these titles in turn, through sub-menus.
	static void choose(Activity screen, String... titles)
	{
		Menu menu = menu(screen);
		for (int i = 0; i < titles.length - 1; i++)
			menu = item(menu, titles[i]).getSubMenu();
		menu.performIdentifierAction(item(menu, titles[titles.length - 1]).getItemId(), 0);
		ShadowLooper.idleMainLooper();
	}

	static void answer(String text)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
