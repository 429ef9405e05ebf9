package com.quaradex.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playlist based Activity for the Video Player.
 * The class handles the playlist view and the track view, including
 *  creating and editing playlists,
 *  opening tracks in the Player,
 *  and more options from the drop down menu.
 * @see Player
 */
public class VideoPlayer_v2Activity extends Activity {

	private String TAG = "Playlist View";
	private static final int ADD_PLAYLIST_ID = Menu.FIRST;				// first menu button	
	private static final int EDIT_ID = Menu.FIRST + 1;					// second menu button
	private static final int NORMAL_ID = Menu.FIRST + 2;				// third menu button
	private static final int LOOP_ID = Menu.FIRST + 3;					// fourth menu button
	private static final int THEME_ID = Menu.FIRST + 4;					// theme sub-menu
	private static final int SHUFFLE_ID = Menu.FIRST + 5;				// shuffle menu button
	
	private int activityJob;
	private ListView lv;		// View List
	private DbAdapter mDbHandle;
	private RelativeLayout mainView;	
	private listAdapter adapter;		// Display string array adapter
	private List <String> displayList;	// Display string array
	private int invoke_mode;			// Opening playlist from edit view or normal view. 

////// Theme Variables
	private SharedPreferences settings;
	private SharedPreferences.Editor settingsEditor;
	private boolean checkBoxVisible = false;		// Check box toggle flag

	private int mBGImg;			//Store the track for Background image.	
	private int mTitleImg;		//Store the track for TextView title
	private int mTrackImg;		//Store the track for Track image.	
	private int mVidImg;		//Store the track for  Video 'Play' Image
	private int mMusImg;		//Store the track for  Audio 'Play' Image
	private int defaultTheme;

//// MediaMap	
	MediaRetrieve retrieve;
	private String[] playList_array = {ApplicationConstants.ALL_MEDIA};
	private String playList_name;
	
//////	//// Manage Playlist
	private Map <String, CheckBoxStatus> editMap;		//The main Map used for adding/removing items from	
	
//////AutoLoop	
	String mLooping = ApplicationConstants.AUTOLOOP_OFF;
	String mShuffle = ApplicationConstants.SHUFFLE_OFF;
	
		
//************ onCreate ******************
		@Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        
		        setContentView(R.layout.main);
		        mainView = (RelativeLayout) findViewById(R.id.main_view);
		        
		        mDbHandle = new DbAdapter (this);
				// The database stays open for the activity's lifetime and is closed in onDestroy.
				mDbHandle.open();
				
				retrieve = MediaRetrieve.getMediaRetriever(getContentResolver());
				retrieve.setDbHandler(mDbHandle);
				
		        //Get intent extra
		        Bundle extras = getIntent().getExtras();
		        // A missing "action" extra or a value of 0 opens the playlist view (1); 2 opens a
		        // track view.
		        if((extras != null) && (extras.getInt(ApplicationConstants.JOB_CATEGORY) != 0))
		        	activityJob = extras.getInt(ApplicationConstants.JOB_CATEGORY);
		        else
		        	activityJob = ApplicationConstants.JOB_PLAYLIST;	
		        switch(activityJob)
		        {
		        case ApplicationConstants.JOB_PLAYLIST:
		        	TAG = "Playlist View";
		        	playList_name = ApplicationConstants.PLAYLIST_NAME;
			        ((TextView) findViewById(R.id.title1)).setText("Playlists");
		        	break;
		        case ApplicationConstants.JOB_TRACKS:
		        	TAG = "Track View";
		        	// Here extras is non-null, because action 2 could only have come from it.
		        	playList_name = extras.getString(ApplicationConstants.PLAYLIST_NAME);
		        	invoke_mode = extras.getInt(ApplicationConstants.INVOKE_MODE);
			        ((TextView) findViewById(R.id.title1)).setText(playList_name);
		        	break;	        	
		        }
			    
		//Retrieve settings
				settings = getSharedPreferences("myVideoPlayer", MODE_PRIVATE);
				settingsEditor = settings.edit();			
				
				// Initialize BG image to Black

			    defaultTheme = R.id.tblack;
			    
				// Without a saved theme, the black theme is used.
				drawBG(settings.getInt(ApplicationConstants.THEME_NAME, defaultTheme));
					        
		        prepareListView();
		        
				//Open a newly created playlist straight in edit mode
		        	if ((activityJob == ApplicationConstants.JOB_TRACKS) && (invoke_mode == 2))
		        		prepareEditMode();
		        
		// Admob Ad
				// Create the adView
				mAdView = (AdView) findViewById(R.id.ad);
				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
		}
		
		/** Google Ads **/
		private AdView mAdView;
		
		void drawBG(int theme_id){
			switch(theme_id){
			case R.id.tyellow:
					mBGImg  = R.drawable.bg_3;  
					mTitleImg  = R.drawable.bg_title_3;

					mTrackImg = R.drawable.vp_track_36_b;
					mVidImg = R.drawable.vp_vid_36_s;
					mMusImg = R.drawable.vp_mus_36_g;
					break;
			case R.id.tgreen:
					mBGImg  = R.drawable.bg_2; 
					mTitleImg  = R.drawable.bg_title_2;
					mTrackImg = R.drawable.vp_track_36_b;
					mVidImg = R.drawable.vp_vid_36_s;
					mMusImg = R.drawable.vp_mus_36_y;
					break;
			case R.id.tblue:
					mBGImg  = R.drawable.bg_1;  
					mTitleImg  = R.drawable.bg_title_1;
					mTrackImg = R.drawable.vp_track_36_g;
					mVidImg = R.drawable.vp_vid_36_s;
					mMusImg = R.drawable.vp_mus_36_y;
					break;
			case R.id.tblack:
					mBGImg  = R.drawable.bg_4; 
					mTitleImg  = R.drawable.bg_title_4;
					mTrackImg = R.drawable.vp_track_36_g;
					mVidImg = R.drawable.vp_vid_36_s;
					mMusImg = R.drawable.vp_mus_36_y;
					break;
					
			default : //unknown theme id
					mBGImg  = R.drawable.bg_3;  
					mTitleImg  = R.drawable.bg_title_3;
					mTrackImg = R.drawable.vp_track_36_b;
					mVidImg = R.drawable.vp_vid_36_s;
					mMusImg = R.drawable.vp_mus_36_g; 
					break;
			}
			findViewById(R.id.title1).setBackgroundResource(mTitleImg);
			mainView.setBackgroundResource(mBGImg);
			// adapter is still null on the first call from onCreate; later calls redraw the rows
			// so their lead images follow the new theme.
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

////**********************************************************
////					ListView//playlist related Functions     
////**********************************************************
		
//************ Filling ListView ******************
		boolean prepareListView(){
			// Returns false for an activityJob other than 1 or 2, leaving lv and adapter unset.
			if (retrieveListItems()){
				 // Link to Resource ListView on the main layout file
				lv = (ListView) mainView.findViewById(R.id.view_list);
				
				//Adapter to set data to list items
				adapter = new listAdapter(this, R.layout.list_entry, displayList);
				lv.setAdapter(adapter);
								
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int position , long id) {	
					// In edit mode a row tap does nothing, so only the check boxes change state.
					if(!checkBoxVisible)
					{	
						//Open the playlist or play the track
						// Mode 3 is neither 2 nor edit mode, so the opened playlist shows in
						// normal view; the track view ignores mode.
						invokePlayer(position, 3);		
						}
					}	});
				return true;
			}
			else
				return false;
		}
		
	//************ retrieveListItems ******************
		private boolean retrieveListItems(){	
			switch(activityJob)
			{
			case ApplicationConstants.JOB_PLAYLIST:			//	activityJob = PlayList View
		//Get Playlist from Database
				Cursor mCursor = mDbHandle.fetchEntry(playList_name);
				if(mCursor.getCount() == 0) {
				String names = "";
					//First run: store the default playlists
					for(String name : playList_array)
						names = names + name + ApplicationConstants.TRACK_SPLITTER;
					mDbHandle.createEntry(playList_name, names);
			    }
				mCursor.close();
		
				mCursor = mDbHandle.fetchEntry(playList_name);
			
				String playlist_string = mCursor.getString(mCursor.getColumnIndex("tracks"));
				mCursor.close();
				// split takes a regular expression and drops trailing empty strings, so the
				// trailing splitter adds no empty entry.
				playList_array = playlist_string.split(ApplicationConstants.TRACK_SPLITTER);
				displayList = new ArrayList <String> (Arrays.asList(playList_array));
				break;
			case ApplicationConstants.JOB_TRACKS:		// activityJob = Track View OR Option View:
				// The first two entries of a stored track list are the loop flag and then the
				// shuffle flag; both are removed so displayList holds only tracks.
				displayList = retrieve.retrieveFiles(this.playList_name);
				mLooping = displayList.remove(0);
				mShuffle = displayList.remove(0);
				break;
			default: return false;	// Error, bad code
			}
			return true;
		}
		
		
//************ onCreateOptionsMenu  ******************
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			
			// Group 0 holds the playlist-view items and Edit, group 1 holds Loop and Shuffle;
			// onPrepareOptionsMenu hides both groups in edit mode.
			if (activityJob == ApplicationConstants.JOB_PLAYLIST)
				// main menu items should only show on the Playlist View, 
			{
				 //The main menu items
				menu.add(0, ADD_PLAYLIST_ID, 0, R.string.create_playlist);
				SubMenu themes = menu.addSubMenu(0, THEME_ID, 0, "Select Theme");
				MenuInflater inflater = getMenuInflater();	
				inflater.inflate(R.layout.theme_menu, themes);	//Inflate 'theme_menu.xml'
				(themes.findItem(settings.getInt(ApplicationConstants.THEME_NAME, defaultTheme))).setChecked(true);
			}
			// "All Media" is never editable, so it gets no Edit, Loop or Shuffle items.
			if (!playList_name.equals(ApplicationConstants.ALL_MEDIA))
			{
				menu.add(0, EDIT_ID, 1, R.string.edit_list);
				if (activityJob == ApplicationConstants.JOB_TRACKS)
					{	
					menu.add(1, LOOP_ID, 0, "Loop " + mLooping.toUpperCase());
					menu.add(1, SHUFFLE_ID, 0, "Shuffle " + mShuffle.toUpperCase());
				}
			}
			
			return true;
			}
		
		
		public boolean onPrepareOptionsMenu(Menu menu) {
			
			// The items are removed and re-added so their titles show the current flag values
			// after a toggle.
			if (activityJob == ApplicationConstants.JOB_TRACKS && !playList_name.equals(ApplicationConstants.ALL_MEDIA))
			{	
				//Update the autoLoop Menu
					menu.removeItem(LOOP_ID);
					menu.add(1, LOOP_ID, 0, "Loop " + mLooping.toUpperCase());

				//Update the Shuffle Menu
					menu.removeItem(SHUFFLE_ID);
					menu.add(1, SHUFFLE_ID, 0, "Shuffle " + mShuffle.toUpperCase());
				}

			if (checkBoxVisible)
			{
				// With the menu hidden, the Done button is the only way out of edit mode.
				menu.setGroupVisible(0, false);
				menu.setGroupVisible(1, false);
				}
			else
				{
				menu.setGroupVisible(0, true);
				menu.setGroupVisible(1, true);
					}
			return true;
			}

//************ onOptionsItemSelected ******************
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
					//Change Video Screen Display BG image to Yellow BG
				case R.id.tyellow:
					item.setChecked(true);
					// commit writes synchronously, so the theme is stored before the redraw.
					settingsEditor.putInt(ApplicationConstants.THEME_NAME, R.id.tyellow);					
					settingsEditor.commit();
					drawBG(R.id.tyellow);				
					break;
					
					//Change Video Screen Display BG image to Green BG
				case R.id.tgreen:
					item.setChecked(true);
					settingsEditor.putInt(ApplicationConstants.THEME_NAME, R.id.tgreen);
					settingsEditor.commit();
					drawBG(R.id.tgreen);				
					break;
					//Change Video Screen Display BG Image to Blue BG
				case R.id.tblue:
					item.setChecked(true);
					settingsEditor.putInt(ApplicationConstants.THEME_NAME, R.id.tblue);
					settingsEditor.commit();
					drawBG(R.id.tblue);				
					break;
					//Change Video Screen Display BG Image to Black BG
				case R.id.tblack:
					item.setChecked(true);
					settingsEditor.putInt(ApplicationConstants.THEME_NAME, R.id.tblack);
					
					settingsEditor.commit();
					drawBG(R.id.tblack);				
					break;
				default:
					return false;
			}
			return true;
		}

		
//************ onMenuItemSelected ******************
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item){
			
			switch (item.getItemId()) {
			case ADD_PLAYLIST_ID:
				createPlaylistAlertBox("Enter new playlist name:");
				break;
				
			case EDIT_ID:
				Toast.makeText(getApplicationContext(), "Check item to Add, Uncheck to delete.", Toast.LENGTH_LONG).show();
				// Switch into multi-select mode
				this.checkBoxVisible = true;
				prepareEditMode();
				break; 
				
			case LOOP_ID:
				// A flag holding neither constant is left unchanged.
				if (mLooping.equals(ApplicationConstants.AUTOLOOP_OFF))
					mLooping = ApplicationConstants.AUTOLOOP_ON;
				else if(mLooping.equals(ApplicationConstants.AUTOLOOP_ON))
					mLooping = ApplicationConstants.AUTOLOOP_OFF;
				Toast.makeText(getApplicationContext(), "Autolooping is turned "+mLooping, Toast.LENGTH_SHORT).show();
				// Saves the flag into the header of this playlist's stored string.
				updateDB();
				break;
				
			case SHUFFLE_ID:
				if (mShuffle.equals(ApplicationConstants.SHUFFLE_OFF))
					mShuffle = ApplicationConstants.SHUFFLE_ON;
				else if(mShuffle.equals(ApplicationConstants.SHUFFLE_ON))
					mShuffle = ApplicationConstants.SHUFFLE_OFF;
				Toast.makeText(getApplicationContext(), "Shuffle is turned "+mShuffle, Toast.LENGTH_SHORT).show();
		
				updateDB();
				break;

			}
			// The super call hands items not handled above, such as the theme entries, on to
			// onOptionsItemSelected.
			return super.onMenuItemSelected(featureId, item);
		}

//************ createPlaylistAlertBox ******************		
		private void createPlaylistAlertBox(String description){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Create Playlist");
			alert.setMessage(description);
			
			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			alert.setView(input);		
	////Ok, Cancel
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			String new_name =  ApplicationConstants.sanitizeString(input.getText().toString(), TAG);
			// An input that sanitizes to nothing reopens the dialog with a new prompt.
			if (new_name.contentEquals(""))
				createPlaylistAlertBox("Re-enter playlist name");
			else
				createPlaylist(new_name);
			  }
			});
	
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				  }
			});	
			
			alert.show();
			}


//************ createPlaylist ******************
		private void createPlaylist(String playlist_name){
			String mNewPlaylist;
			if (activityJob == ApplicationConstants.JOB_PLAYLIST)
			{
				// Playlists and the index share one table keyed by name, so a new name is rejected
				// if any entry has it, including "playlist" itself.
				if((mDbHandle.fetchEntry(playlist_name)).getCount() == 0  &&
						(!playlist_name.equals(ApplicationConstants.ALL_MEDIA)))
				{
					displayList.add(playlist_name);
					adapter.notifyDataSetChanged();
					// A new playlist holds only the two-flag header, loop then shuffle, both off,
					// which retrieveListItems strips again.
					mNewPlaylist = ApplicationConstants.AUTOLOOP_OFF + ApplicationConstants.TRACK_SPLITTER
									+ ApplicationConstants.SHUFFLE_OFF + ApplicationConstants.TRACK_SPLITTER;
					mDbHandle.createEntry(playlist_name, mNewPlaylist);
					
					// In the playlist view this saves the index with the new name added.
					updateDB();						//Save data to DB 
					// Mode 2 makes the opened track view start in edit mode.
					invokePlayer(adapter.getPosition(playlist_name), 2); //open this playlist for edit!
				}
				else
				{
					createPlaylistAlertBox("Playlist already exists. Enter different name:");
				}
			} /**End add Playlist **/
		}			
			
//************ prepareEditMode ******************	
		private void prepareEditMode(){
			// editMap: true means the item is kept, false means it is removed when Done is
			// pressed.
			checkBoxVisible = true;
			editMap = new HashMap<String, CheckBoxStatus>();
			//Initialize with current playlist
			//True means item present, False means item has been deleted and pending to be updated!
			for(String name : displayList)
				editMap.put(name, new CheckBoxStatus(true));
			//Add info from MediaMap
			if(activityJob == ApplicationConstants.JOB_TRACKS)
			{
				// The "All Media" list also begins with the two flags, so both removals are needed
				// before comparing names.
				List <String> all_media = retrieve.retrieveFiles(ApplicationConstants.ALL_MEDIA);
				all_media.remove(0);
				all_media.remove(0);
				
				//Add only the files not yet in the playlist
				for(String name : all_media)
					if(!editMap.containsKey(name))
					{
						// Files not yet in the playlist start unchecked; on Done, every unchecked
						// entry is removed, so only files the user checks are kept.
						editMap.put(name, new CheckBoxStatus(false));
						displayList.add(name);
					}
			}
			// Redraws the rows with their check boxes, and with the added names.
			adapter.notifyDataSetChanged();
		//Prepare to show button to change from edit to normal mode
		prepareButton(2);
		}
		
		private class CheckBoxStatus{
			/**
			 * A mutable holder, so the check box listener can update the map entry in place.
			 */
			boolean check;
			public CheckBoxStatus(boolean check){
				this.check = check;
			}
		}
		
//************ prepareButton ******************	
		private void prepareButton(int task){
			Button bt;
			if(mainView != null)
			bt = (Button) mainView.findViewById(R.id.button1);
			else
				return;
		// Only task 2 (show the Done button) is handled; the list is laid out above the button.
		if((bt != null) && (task == 2))
			{
			bt.setText(R.string.done);
			bt.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lv.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.button1);
			lv.setLayoutParams(params);
		
//////
			 bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Apply the checked/unchecked items
			for (Map.Entry<String, CheckBoxStatus> item : editMap.entrySet())
			  {
				if(!item.getValue().check) //Remove only when the option is false. 
					{
					if (item.getKey() == ApplicationConstants.ALL_MEDIA && activityJob == ApplicationConstants.JOB_PLAYLIST)
						continue;		//Can't delete All Media -- we don't do that
						// In the playlist view, removing a name also deletes that playlist's own
						// stored entry.
						displayList.remove(item.getKey());
					//Delete associated data to the item being removed. 	
						if(activityJob == ApplicationConstants.JOB_PLAYLIST)	//This is a playlist! and not statically linked to All Media!
							if(mDbHandle.fetchEntry(item.getKey()).getCount() != 0)
								mDbHandle.deleteEntry(item.getKey());
					}
			  }
				bt.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) lv.getLayoutParams();
				// An anchor of 0 clears the ABOVE rule, so the list fills the space again.
				param.addRule(RelativeLayout.ABOVE, 0);
				lv.setLayoutParams(param);
	//Change back to normal mode		
				checkBoxVisible = false;
			
				updateDB();
			adapter.notifyDataSetChanged();
			}
				  }
			);
			}
	}
		
//************ updateDB ******************	
		/**
		 * Update the database when the playlist has been modified.
		 */
		private void updateDB(){
			// Stored format, with S as TRACK_SPLITTER: track view "loop S shuffle S a S b S";
			// playlist view "a S b S".
			String tracks = "";
			//Only a track list stores the autoloop and shuffle flags in front of its tracks
			if(activityJob == ApplicationConstants.JOB_TRACKS)
				{
				tracks = mLooping + ApplicationConstants.TRACK_SPLITTER;
				tracks = tracks + mShuffle + ApplicationConstants.TRACK_SPLITTER;
				}
			for (String name : displayList)
				tracks = tracks + name + ApplicationConstants.TRACK_SPLITTER;
		//Don't save an empty list of playlists.
		if ((displayList.size() != 0) || (activityJob != ApplicationConstants.JOB_PLAYLIST))
			if (!mDbHandle.updateEntry(playList_name, tracks))
			{
				// updateEntry returning false means no row exists yet, so the entry is created
				// instead.
				mDbHandle.createEntry(playList_name, tracks);
			}
		}
		
//************ invokePlayer ******************	
		/**Open a playlist from the playlist view OR 
		 * start the Player from the track view.
		 * @param position index of the selected list item
		 * @param mode invoke mode passed to the opened playlist
		 */
		private void invokePlayer(int position, int mode){
			Intent intent = null;
			switch(activityJob)
			{
			case ApplicationConstants.JOB_PLAYLIST:			//	activityJob = Opening a Playlist: 
				intent = new Intent(VideoPlayer_v2Activity.this, VideoPlayer_v2Activity.class);		//Open Playlist Intent.
				// position indexes displayList, which excludes the flag entries, so it matches the
				// selected name.
				intent.putExtra(ApplicationConstants.PLAYLIST_NAME, adapter.getItem(position));							//Send the selected single name Text
				intent.putExtra(ApplicationConstants.INVOKE_MODE, mode);
				intent.putExtra(ApplicationConstants.JOB_CATEGORY, ApplicationConstants.JOB_TRACKS);													//Track View Code
				break;	
	//Start playlist intent from track view.   	
			case ApplicationConstants.JOB_TRACKS:	
				intent = new Intent(VideoPlayer_v2Activity.this, Player.class);		
				// The index counts from the first track, since the flags are not in displayList.
				intent.putExtra("startIndex", position);			//initial track index
				intent.putExtra(ApplicationConstants.PLAYLIST_NAME, playList_name);			//playlist name
				intent.putExtra(ApplicationConstants.JOB_CATEGORY, ApplicationConstants.JOB_PLAYER);			//Send it to Player
				break;
			}
			if (intent != null)	
				startActivity(intent);
		}

////********* ListView Adapter **********
		private class listAdapter extends ArrayAdapter<String>{
			
			List <String> dataList;
			Context ctx;
			int viewResourceId;
			
			public listAdapter(Context context, int textViewResourceId, List <String> array) {
		    	super(context, textViewResourceId, array);
		    	dataList = array;
		    	ctx = context;
		    	viewResourceId = textViewResourceId;
		    }
		    
			 @Override
			 public View getView(final int position, View convertView, ViewGroup parent) {
				// Recycled views keep their old state, so every field below is set again on each
				// call.
				View v = convertView;
				if (v == null) {
					LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					//inflate the GUI for this component
					v = inflater.inflate(viewResourceId, parent, false);
				}
				//set text of the list item
				ListItemInfo info = new ListItemInfo(dataList.get(position), position);
				TextView text = (TextView) v.findViewById(R.id.text1); 
				text.setText(info.text);
				
	
	//////// lead image 
				ImageView img = (ImageView) v.findViewById(R.id.imageView1); 
				if (activityJob == ApplicationConstants.JOB_PLAYLIST) // Playlist View
					img.setImageResource(mTrackImg);
				else if (activityJob == ApplicationConstants.JOB_TRACKS)
				//Audio, or Video? 
				{	
					// The row text is used as the media map key to pick the audio or video image.
					if(retrieve.getMediaMap().get(info.text).isAudio())
						img.setImageResource(mMusImg);
					else
						img.setImageResource(mVidImg);
				}
	
	
////// CheckBox		
				CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox1);
				cb.setTag(info);
				// Hiding the box before setChecked matters: a recycled row keeps its old listener,
				// which writes to editMap only while the box is visible, so these programmatic
				// changes are ignored.
				cb.setVisibility(View.INVISIBLE);
				cb.setChecked(true);
				if (checkBoxVisible)
							cb.setChecked(editMap.get(info.text).check);
				cb.setVisibility(checkBoxVisible? View.VISIBLE : View.INVISIBLE);
	//Check box Event
				cb.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ListItemInfo info = (ListItemInfo)buttonView.getTag();
						// Only user clicks on a visible box reach editMap; the state changes made
						// while binding the row happen while it is invisible.
						if(buttonView.getVisibility() == View.VISIBLE)
							editMap.get(info.text).check = isChecked;
				}});
				
				// The "All Media" row never shows a box in the playlist view and stays checked, so
				// user clicks cannot mark it.
				if((activityJob == ApplicationConstants.JOB_PLAYLIST) && (info.text.contentEquals(ApplicationConstants.ALL_MEDIA)))
				{
					cb.setVisibility(View.INVISIBLE);
					cb.setChecked(true);	//That way nothing happens when we click on CheckBox
				}
	
				v.setTag(info);
				return v;
			 }
		
			}


	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Close DB adapter:
			if (mDbHandle != null)
				mDbHandle.close();
		}
		@Override
		protected void onPause() {
			super.onPause();
		}
		@Override
		protected void onResume() {
			super.onResume();
		}
		
}
