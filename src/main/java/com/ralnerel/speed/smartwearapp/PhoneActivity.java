/*
 * Runs the phone app's main screen. A navigation drawer with four entries, the toolbar, the back
 * key and a local broadcast receiver all lead into showFragment, which swaps the fragment in
 * R.id.fragment_content and records its name in the static currentFragmentName and in
 * fragmentHistory. Other code reaches the activity through static fields: the two contexts,
 * currentFragmentName and clickedItem. onIconClicked stores an icon and then messages the fragment
 * named in currentFragmentName. Startup in onCreate sets the status bar colour, stores the smaller
 * screen dimension once, and shows a changelog when the stored version changes. A separate intro
 * sequence steps a persisted counter down from 3 through a beta dialog and a disclaimer dialog.
 */
package com.ralnerel.speed.smartwearapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerel.speed.link.dialog.MessageDialog;
import com.ralnerel.speed.link.actions.ItemIcon;

import heinrichreimersoftware.material_drawer.DrawerView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class PhoneActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Used as the action of the IntentFilter in onCreate, so only local broadcasts whose action is
     * "PhoneActivity" reach broadcastReceiver.
     */
    static String className = "PhoneActivity";
    static String logTag = "PhoneActivity";
    /**
     * The static contexts are null until onCreate first runs. The static helpers, such as
     * onIconClicked, and the receivers depend on them.
     */
    public static Context appContext;
    public static Context activityContext;
    public static Application application;

    static java.lang.String unusedTag;
    static Toolbar toolbar;
    static int introMode = 0;


    static int introCount = 0;
    /**
     * Static, so every instance shares it. It holds "SetPieFragment" only until onCreate calls
     * showFragment("SpeedFragment"). onKeyDown, refreshFragment, the cloud menu item and
     * onIconClicked all route by this name.
     */
    static String currentFragmentName = "SetPieFragment";
	MaterialDialog dialog;

    /**
     * Copied once when the activity is constructed, so a later change to AppUtils.cloudEnabled
     * does not add the cloud menu item to an existing activity.
     */
    Boolean cloudMenuEnabled = AppUtils.cloudEnabled;


	 Boolean flagN = true;
    Boolean flagO = true;

    /**
     * Each showFragment call appends to this list, including refreshes and names that produce no
     * fragment. Nothing shown here removes entries.
     */
    List<String> fragmentHistory = new ArrayList<String>();

    /**
     * With the value false set here, onCreate skips showFeedbackPrompt unless this field is
     * changed before that check.
     */
    Boolean feedbackPromptEnabled = false;
    Boolean actionFlag = false;
    String tagCopy = "PhoneActivity";
    int flagS = 0;
    /**
     * Keeps onCreate from registering broadcastReceiver twice on the same instance. Each new
     * activity instance starts with false and registers once.
     */
    Boolean receiverRegistered = false;
    String title;
    String lastIntentId = "0";




    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is started before anything else, so failures later in onCreate can be
        // reported.
        Fabric.with(this, new com.crashlytics.android.Crashlytics());

        // The base context is kept for preferences and broadcasts. The activity itself is kept for
        // anything that needs a window, such as dialogs.
        appContext = getBaseContext();
        activityContext = this;
        PhoneActivity.application = getApplication();

        MyApp.setCurrentActivity(this);
        AppUtils.initialize();

        // A value above KITKAT_WATCH means API 21 or later, where Window.setStatusBarColor exists.
        // The colour only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has been added.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            AppUtils.logInt(appContext, logTag, "buildversion",android.os.Build.VERSION.SDK_INT);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.braundark));
            AppUtils.logInt(appContext, logTag, "buildversion2",android.os.Build.VERSION.SDK_INT);
        }

        // Inflation is tried up to three times after an OutOfMemoryError. The first two failures
        // are logged; the third call sits outside any catch, so an error there propagates.
        try {
            setContentView(R.layout.phone_layout);
        }
        catch(OutOfMemoryError ex) {
            AppUtils.debug(logTag, "setContentView", ex.toString() );


            try {
                setContentView(R.layout.phone_layout);
            }
            catch(OutOfMemoryError ex2) {
                AppUtils.debug(logTag, "setContentView", ex2.toString() );
                setContentView(R.layout.phone_layout);
            }
        }


        // Computed only while the stored value is 0, which means once per install. For example,
        // 1080x1920 and 1920x1080 both store 1080, so the result does not depend on orientation.
        if (AppUtils.getInt(appContext, "widthdisplay", 0) ==0) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;


            // store the smaller screen dimension
            int smallestSize = width;
            if (height < width) {
                smallestSize = height;
            }
            AppUtils.putInt(appContext, "widthdisplay", smallestSize);

        }

        // finish() only schedules the close, so the rest of onCreate still runs after it.
        if (!AppUtils.isAllowed(appContext)) {
            finish();
        }

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        // The drawer items below read indices 0 to 3, so this array needs at least four entries.
        // showFragment also uses it for the toolbar title.
        navigationTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);


        // Toolbar menu clicks are routed through onOptionsItemSelected, which shows a toast for
        // every item and handles the "Action Button" title.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onOptionsItemSelected(item);
                return true;
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        DrawerView drawerView = (DrawerView) findViewById(R.id.drawer);

        ImageView button = (ImageView) drawerView.findViewById(R.id.mdAvatarProfile);
        button.setImageBitmap(AppUtils.loadBitmap(appContext, "appbanner"));


        button.setOnClickListener(new AvatarClickListener(this));

        TextView text = (TextView) drawerView.findViewById(R.id.titre);

        text.setOnClickListener(new TitleClickListener(this));

        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.braun));

        // Drawer order determines position: 0 is speed, 1 is speed limit, 2 is triggers and 3 is
        // settings. Each listener gets this activity so it can call back into showFragment.
        drawerView.addItem(new heinrichreimersoftware.material_drawer.structure.DrawerItem()
                .setImage(getResources().getDrawable(R.drawable.speed))
                .setTextPrimary(navigationTitles[0])
                        .setOnItemClickListener(new SpeedItemClickListener(this))
        );
        drawerView.addDivider();
        drawerView.addItem(new heinrichreimersoftware.material_drawer.structure.DrawerItem()
                .setImage(getResources().getDrawable(R.drawable.speedlimit))
                .setTextPrimary(navigationTitles[1])
                .setOnItemClickListener(new DrawerSpeedLimitListener(this))

        );
        drawerView.addDivider();
        drawerView.addItem(new heinrichreimersoftware.material_drawer.structure.DrawerItem()
                .setImage(getResources().getDrawable(R.drawable.exclamationmark))
                .setTextPrimary(navigationTitles[2])
                .setOnItemClickListener(new DrawerTriggersListener(this))
         );
        drawerView.addDivider();
        drawerView.addItem(new heinrichreimersoftware.material_drawer.structure.DrawerItem()
                .setImage(getResources().getDrawable(R.drawable.settings))
                .setTextPrimary(navigationTitles[3])
                .setOnItemClickListener(new DrawerSettingsListener(this))

        );
     drawerView.addDivider();

        // drawerPosition is still the default 0 here, so the title showFragment sets matches the
        // one set again on the next lines.
        showFragment("SpeedFragment");
        drawerPosition = 0;
        toolbar.setTitle(navigationTitles[drawerPosition]);
		selectedIndex=0;


        AppUtils.putString(appContext,"devicetype","0");

        initDrawerToggle();

        // The receiver is registered with the application's base context, and onDestroy
        // unregisters it through the same static appContext.
        if(!receiverRegistered) {
            AppUtils.log(appContext, logTag, "DataLayerListenerService", "registerReceiver");
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver,
                    new IntentFilter(className));
            receiverRegistered = true;
        }
        else {
            AppUtils.log(appContext, logTag, "DataLayerListenerService", "already registerReceiver");
        }


        if (feedbackPromptEnabled) {
            showFeedbackPrompt();
        }
        checkVersionChanged();


    }

    /**
     * Needs drawerLayout and toolbar to be assigned and setSupportActionBar to have run, because
     * it reads getSupportActionBar().
     */
    private void initDrawerToggle() {
        drawerToggle = new PhoneDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
    }


    private String[] navigationTitles;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    int drawerPosition;

    com.google.android.gms.common.api.GoogleApiClient apiClient;

/**
 * The literal "fragmentname" matches none of showFragment's cases. The call therefore only records
 * the name and takes the branch that logs an error.
 */
final void showDefaultFragment() {
        showFragment("fragmentname");
}


    /**
     * Recreates the fragment only when the given name equals the one currently shown. For example,
     * a broadcast carrying "SpeedFragment" while SpeedFragment is visible rebuilds it, while any
     * other name, including "", is ignored.
     */
    void refreshFragment(String fragmentname) {
        AppUtils.log(appContext, logTag, "refreshFragment name", fragmentname);
        AppUtils.log(appContext, logTag, "refreshFragment fragmentname", currentFragmentName);

        if (currentFragmentName.equals(fragmentname)) {
            showFragment(currentFragmentName);
        }
    }

    /**
     * Maps a name to a new fragment instance, replaces the content area with it, resets the
     * toolbar title from drawerPosition and closes the drawer. An unknown name still becomes
     * currentFragmentName and is added to fragmentHistory.
     */
    final void showFragment(String fragmentname) {
        Fragment fragment = null;
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

        // This is set before the switch, so refreshFragment and onKeyDown see the new name even
        // when no fragment is created for it.
        currentFragmentName = fragmentname;
        switch(fragmentname) {
            case "SpeedFragment":
                fragment = new SpeedFragment();
                break;
            case "SpeedLimitFragment":
                fragment = new SpeedLimitFragment();
                break;
            case "TriggersFragment":
                fragment = new TriggersFragment();
                break;
            case "notifications":
                fragment = OptionsFragment.newInstance("notifications");
                break;
            case "settings":
                fragment = OptionsFragment.newInstance("settings");
                break;
            // This case only changes the title and leaves fragment null, so the else branch below
            // runs.
            case "SetWebPageFragment":
                toolbar.setTitle(R.string.setwebview);
                break;
        }

        fragmentHistory.add(currentFragmentName);
        if (fragment != null) {
            // A refresh can arrive while the activity is stopped, after its state was saved.
            fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();

            // Guards the title lookup, so a drawerPosition beyond the drawer's titles leaves the
            // current title unchanged.
            if (drawerPosition < navigationTitles.length) {
                toolbar.setTitle(navigationTitles[drawerPosition]);
            }
            drawerLayout.closeDrawers();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * syncState runs after state restore, so the hamburger icon matches whether the drawer is
     * open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * When drawerToggle is null, back does nothing here. Otherwise an open start drawer is closed
     * first, and only a closed drawer lets the activity handle back.
     */
    @Override
    public void onBackPressed() {

        // Handle the back button
        if(drawerToggle!=null) {

            if (drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.closeDrawers();
            else
                super.onBackPressed();
        }

    }

    MenuItem cloudMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // The item is added only when cloud support was on at construction. Its click forwards
        // "synccloud" to the smart group fragment only while the widgets fragment is current.
        // Returning false lets the click continue to normal menu handling.
        if (cloudMenuEnabled) {
            cloudMenuItem = menu.add("Cloud");
            cloudMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (currentFragmentName.equals("SetWidgetsFragment")) {
                        AppUtils.sendMessage(appContext, "SetSmartGroupFragment", "Message", "synccloud");
                    }
                    return false;
                }
            });

            android.support.v4.view.MenuItemCompat.setShowAsAction(cloudMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            cloudMenuItem.setIcon(R.drawable.settingswhite);
        }
        return true;
    }

    int selectedIndex;


    final void refreshCloudMenu() {
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item){


        // Every item shows a toast. The "Action Button" title toggles the remote device: the
        // command sent is the opposite of the stored remotedeviceisdark state, which defaults to
        // false and so sends "dark".
        Toast.makeText(this, "Selected Item: " +item.getTitle(), Toast.LENGTH_SHORT).show();
        if (item.getTitle().equals("Action Button")) {
            if (AppUtils.getBoolean(appContext, "remotedeviceisdark", false)) {
                sendCommand("undark");
            }
            else {
                sendCommand("dark");
            }
        }
        return true;
    }

    final void showTimePicker() {
    }
    final void updateAloudIcon() {
    }
    final void updateIcon() {
    }
    /**
     * Below KITKAT it opens any file through a chooser. From KITKAT on it uses
     * ACTION_OPEN_DOCUMENT limited to audio and video. Request code 99 is matched in
     * onActivityResult.
     */
    final void openFilePicker() {

        Intent intent = new Intent();
        intent.setType("*/*");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);

            intent = Intent.createChooser(intent,
                    "Select file");
        }
        else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{ "audio/*", "video/*" });
        }
        startActivityForResult(intent, 99);
    }

    /**
     * Code 99 passes a picked file's Uri to AppUtils.handleUri when the result is OK and carries
     * data. Code 1234 is a text-to-speech data check; when it fails, it launches the engine's
     * voice data installer.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();

                if (uri != null) {
                    AppUtils.debug(logTag, "uri.toString()", uri.toString());
                    AppUtils.handleUri(uri);
                }
            }
        }
        else
        if (requestCode == 1234) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                AppUtils.debug(logTag, "testTTS","ok");
            }
            else {
                AppUtils.debug(logTag, "testTTS","notok");
                Intent installIntent = new Intent();
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }

        }

    }

	
	
   /**
    * Shows the changelog when the stored "Version" differs from "lastver2", then stores it in
    * "lastver2" so it shows once per version. On first run "lastver2" defaults to "init", so the
    * dialog appears unless Version is also "init".
    */
   private void checkVersionChanged() {
     String lastVerName = AppUtils.getString(appContext, "lastver2", "init");
     AppUtils.log(appContext, logTag, "lastver2", lastVerName);

     String currentVerName = AppUtils.getString(appContext, "Version", "");

     if (!currentVerName.equals(lastVerName)) {
    new de.cketti.library.changelog.ChangeLog(activityContext)
      .getLogDialog()
      .show();
	  
	  AppUtils.putString(appContext, "lastver2", AppUtils.getString(appContext, "Version", ""));
     }
   }

    /**
     * Entry to the intro sequence. Each step reads the persisted counter, which starts at 3, and
     * the OK of each dialog advances the sequence.
     */
    final void showIntroIfNeeded() {
		showIntroStep();
    }
	
  final void logRoadListTest() {
    AppUtils.log(appContext, logTag, "test", "test");
    AppUtils.debug(logTag, "getItemRoadListString", AppUtils.getItemRoadListString());
  }

  @Override
  public void onPause(){
    super.onPause();					
  }
				
  @Override
  public void onStart(){
    super.onStart();	
	
	AppUtils.log(appContext, logTag, "phoneactivity", "onStart");

  }	

  @Override
  public void onResume(){
    super.onResume();
	
	AppUtils.log(appContext, logTag, "phoneactivity", "onResume0");
	
	if (cloudMenuItem != null) {
		refreshCloudMenu();
	}

	if (AppUtils.getBoolean(this, "firstlaunchdone", false)) {
	}


  }					


    /**
     * A missing "notification" extra becomes "", so refreshFragment never receives null.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notification = intent.getStringExtra("notification");
            if (notification ==null) {
                notification = "";
            }
            refreshFragment(notification);
        }
    };

  /**
   * Offered at most once. It returns early when no "NonApplicationHistory" is stored or a launcher
   * package is already known, and the "isHomeSetlaunched" flag is set before the dialog is shown,
   * so a later call returns early.
   */
  final void showHomeSelectionDialog() {
    if (AppUtils.getString(appContext, "NonApplicationHistory", "").equals("")) {
	    return;
	}
	final String launcherpkg = AppUtils.readString("LauncherHomePkg", "");
	AppUtils.log(appContext, logTag, "launcher", launcherpkg);
	if (!launcherpkg.equals("")) {
	 return;
	}
	
	if (AppUtils.getFlag(appContext, "isHomeSetlaunched", false)) {
	  return;
	}	
	AppUtils.putFlag(appContext, "isHomeSetlaunched", true);
	
	dialog = new MaterialDialog(activityContext)
        .setTitle(R.string.selecthome)
        .setMessage(R.string.selecthometip)
        .setPositiveButton(R.string.ok, new HomeSelectClickListener(this));
   dialog.show();
	  
	  
  }  

  /**
   * Traced from the default value: 3 shows the beta dialog, whose OK writes 2 and shows the
   * disclaimer. Its OK writes 1, which decrements straight to 0, and at 0 nothing is shown. A
   * value above 3 shows nothing.
   */
  private void showIntroStep() {
    int step = AppUtils.readInt("ShowIntroPhoneActivity", 3);
    AppUtils.debugInt(logTag, "showIntro", step);
    if (step > 0) {
      switch (step) {
          case 1: decrementIntroCount();
                   break; 
          case 2: 
                showDisclaimerDialog();
                   break;  	
          case 3: showBetaDialog();
                   break;  				   
      }
    }  
  }

    /**
     * Writes the counter minus one and immediately runs the next step. When no value is stored it
     * counts down from 3.
     */
    final void decrementIntroCount() {
    AppUtils.writeInt("ShowIntroPhoneActivity", AppUtils.readInt("ShowIntroPhoneActivity", 3) -1);
	showIntroStep();
  }		
	
	private void showBetaDialog() {
		     MessageDialog dialog = MessageDialog.newInstance(new MessageDialog.OkListener() {
                                       @Override
                                       public void onOk() {
									    decrementIntroCount();
									   }}, R.string.betaversion,R.string.betaversiontip);
							dialog.show(((Activity)activityContext).getFragmentManager(), "");
	}	

    private void showDisclaimerDialog() {
         MessageDialog dialog = MessageDialog.newInstance(new MessageDialog.OkListener() {
            @Override
            public void onOk() {
                decrementIntroCount();
            }}, R.string.disclaimer,R.string.disclaimertip);
        dialog.show(((Activity)activityContext).getFragmentManager(), "");
    }
	
 public void sendCommand(String command) {
    com.ralnerel.speed.link.Receivers.SendMessageService.sendMessage(command);
  }
 
   @Override
   public void onDestroy() {
      super.onDestroy();
      android.support.v4.content.LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
   }

    
	
	/**
	 * Shown only while the "sendfeedbackshown" flag is unset. The check button hides the panel
	 * again but does not set the flag.
	 */
	private void showFeedbackPrompt() {
		if (!AppUtils.getFlag(appContext,"sendfeedbackshown", false)) {
            
		  final RelativeLayout feedback = (RelativeLayout) (findViewById(R.id.feedback));
		  feedback.setVisibility(View.VISIBLE);
            
		  ImageView btnExit = (ImageView) (findViewById(R.id.exit));
		  btnExit.setImageBitmap(AppUtils.loadBitmap(appContext, "check"));

		  btnExit.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
				 	 feedback.setVisibility(View.GONE);
				 }
            });
                
		}	 
	}	
	
  /**
   * Back is handled per fragment: some get a "backkey" message, some return to settings or the web
   * page list, and any other name goes to onBackPressed, which closes an open drawer first and
   * otherwise the activity. The key is reported as not consumed.
   */
  @Override
  public boolean onKeyDown(int key, KeyEvent event) {

        AppUtils.logInt(appContext, logTag, "KEYCODE",key);
        switch(key) {
		 case KeyEvent.KEYCODE_BACK:
           AppUtils.log(appContext, logTag, "KEYCODE_BACK fragmentname", currentFragmentName);
           // pass the back key on to the fragment currently shown
           switch(currentFragmentName) {
		    case "SetPieFragment":
				AppUtils.sendMessage(appContext, "SetPieFragment","Message", "backkey");
				break;
			case "SetWidgetsFragment":
				AppUtils.sendMessage(appContext, "SetWidgetsFragment","Message", "backkey");
				break;
			case "SetSmartGroupFragment":
                AppUtils.debug(logTag, "onKeyDown currentSmartGroup", AppUtils.getString(appContext, "currentSmartGroup", ""));

                    AppUtils.sendMessage(appContext, "SetSmartGroupFragment", "Message", "backkey");
                    break;
                case "SetSwipeAreaFragment":
                    AppUtils.sendMessage(appContext, "SetSwipeAreaFragment","Message", "backkey");
                    break;
				// Both music player variants go back to the settings page instead of sending a
				// "backkey" message.
				case "SetMusicPlayerFragment":
                    showFragment("settings");
                    break;
                case "SetMusicPlayerFragmentOff":
                    showFragment("settings");
                    break;
                case "SetWebPageFragment":
                    showFragment("SetWebPagesFragment");
                    break;

 
			   default:
                   onBackPressed();
            }			   
			   
		  break;
		  default:
		   return super.onKeyDown(key, event);	  
		   
		}


		return false;

  }   
    /**
     * Set by onIconClicked before the "clickicon" message is sent, so the fragment receiving that
     * message can read which icon was clicked.
     */
    public static ItemIcon clickedItem;
    Boolean flagJ = false;
    Boolean flagK = false;
    Boolean flagL = false;
    int counterM = 0;
    Boolean flagN2 = false;
    int counterO = 0;
    int counterQ = 0;

    /**
     * Static, so it relies on appContext and currentFragmentName having been set by an earlier
     * onCreate. The message goes to whatever fragment name is current at that moment.
     */
    public static void onIconClicked(ItemIcon item) {
        AppUtils.log(appContext, logTag, "clickIcon", item.getRef());
        clickedItem = item;
        AppUtils.sendMessage(appContext, PhoneActivity.currentFragmentName,  "Message", "clickicon");
    }

}
