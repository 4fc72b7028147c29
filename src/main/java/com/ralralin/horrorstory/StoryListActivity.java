package com.ralralin.horrorstory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The launcher: lists the stories by title and opens the page of the row chosen.
 */
public class StoryListActivity extends SherlockListActivity {

	// In the order of the page_titles array.
	private static final Class<?>[] PAGES = {
		Custompage338822.class, Custompage338823.class, Custompage338824.class,
		Custompage338825.class, Custompage338826.class, Custompage338827.class,
		Custompage338828.class, Custompage338829.class, Custompage338831.class,
		Custompage338832.class, Custompage338833.class, Custompage338839.class
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.page_titles)));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		startActivity(new Intent(this, PAGES[position]));
	}
}
