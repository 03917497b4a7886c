/*
 * Runs the app's main screen: a four-page ViewPager under four tab buttons, a one-time hint
 * overlay for each page, and a daily database autosave. On the first launch of a fresh install,
 * onCreate first seeds sample data through the store helpers: purses, currency wallets, exchange
 * rates, a two-level group tree and sample operations. Only then does it build the pager, wire the
 * tabs and run updateTabsAndTips. Which page shows and which tab looks pressed come from the
 * static mode field. updateTabsAndTips turns mode and the first-run flags in the
 * MY_WALLET_SETTINGS preferences into tab backgrounds and at most one tip per call. Much state is
 * shared through static fields of AppConstants, and mode and mainLayout are static themselves, so
 * they outlive a single activity instance.
 */
package my.wallets.lite;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import my.wallets.lite.sync.Activity_syncStart;

import unnamed.TipNextListener;
import unnamed.ActivityUtils;
import unnamed.ModeClickListener;
import unnamed.TipStepListener;
import unnamed.OperationRecord;
import unnamed.PageChangeListener;
import unnamed.ClickDispatcher;
import unnamed.MessageStore;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.ExchangeRate;
import unnamed.GroupStore;
import unnamed.Group;
import unnamed.CurrencyWallet;
import unnamed.BaseFragment;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.AppConstants;
import unnamed.Language;
import unnamed.Preconditions;
import unnamed.Message3;
import unnamed.MultiFacade;
import unnamed.LocaleLookup;
import unnamed.ProgressHelper;
import unnamed.AppUtils;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.AnalyticsSetup;
import unnamed.PageListener;
import unnamed.ReportResourceHolder;
import unnamed.IconTarget;

public class ActivityMain3 extends AppCompatActivity
{

	/**
	 * Parent of every tip view: each tip method adds its IconTarget here, and layoutTip casts the
	 * tip's params to RelativeLayout.LayoutParams, so tips must stay children of this layout.
	 */
	public RelativeLayout overlayLayout;
	public LinearLayout pagerContainer;
	/**
	 * Static, so code without an activity reference can reach the root layout; onDestroy clears it
	 * only while it still points at this instance's view.
	 */
	public static LinearLayout mainLayout;

	public Button propertyTab;
	public Button mainTab;
	public Button groupTab;
	public Button reportTab;
	public ImageView hintImage;

	/**
	 * The tip currently shown, or null before the first one; every tip method hides it before
	 * replacing it with a new IconTarget.
	 */
	public IconTarget tipView;

	/**
	 * Pages by pager position; showPropertyTip reads index 0 as a PropertyFragment and creates
	 * this array empty when it is still null.
	 */
	public SparseArray fragments;
	public ViewPager pager;

	/**
	 * Current page and tab, matched in updateTabsAndTips as 0 to 3 for propertyTab, mainTab,
	 * groupTab and reportTab; it starts at 1, and being static it keeps its value when the
	 * activity is recreated in the same process.
	 */
	public static int mode = 1;

	public ReportResourceHolder sessionTimer;

	public MultiFacade reportBuilder;

	/**
	 * One private preferences file holds the first-run flags of all four tips, the sync invite and
	 * access flags, and the time of the last autosave.
	 */
	public final SharedPreferences getSettings()
	{
		return getSharedPreferences( "MY_WALLET_SETTINGS", MODE_PRIVATE );
	}

	/**
	 * Needs pager, which exists only after onCreate has built it; showPropertyTip calls this,
	 * which is why onCreate runs updateTabsAndTips after the pager setup.
	 */
	public final void selectPage( int page, boolean animate )
	{
		pager.setCurrentItem( page, animate );
	}

	/**
	 * Gives the tip a fixed width of four topOffsets and a left margin that keeps its right edge
	 * on screen, and returns the margin it settled on. Example: mainWidth 1080 and topOffset 200
	 * give width 800; starting from 360 the margin drops by 1080 / 16 = 67 per step, 360 → 293 →
	 * 226, where 1080 − 226 = 854 fits, so 226 is returned. Starting from 0, the loop never runs
	 * when the screen is at least as wide as the tip.
	 */
	public final int layoutTip( int leftMargin )
	{
		int tipWidth = 4 * AppConstants.topOffset;
		// A screen narrower than the tip returns 0 and leaves the tip's width and margin as they
		// were.
		if( AppConstants.mainWidth < tipWidth )
			return 0;

		// shift the tip to the left until it fits into the screen width
		while( AppConstants.mainWidth - leftMargin < tipWidth )
		{
			leftMargin -= AppConstants.mainWidth / 16;
		}
		// The margin is written into the same LayoutParams object the tip already holds, so no new
		// params are assigned; this needs the addView call made before layoutTip.
		tipView.setMinimumWidth( tipWidth );
		tipView.getLayoutParams().width = tipWidth;
		RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
		headerParams.leftMargin = leftMargin;

		return leftMargin;
	}
	/**
	 * Shows the first-run hint for page 0. The buttons are built from last to first, and each
	 * listener receives the button made just before it. So closeButton, the one handed to the tip,
	 * heads the chain closeButton → prevButton → nextButton, and every listener also gets
	 * undoButton, whose ModeClickListener carries 8.
	 */
	public final void showPropertyTip()
	{
		Integer buttonHeight = AppConstants.mainButtonHeight;
		if( tipView != null )
			tipView.hide();

		// Made visible together with the tip; onCreate gives hintImage its own ModeClickListener
		// with code 6.
		hintImage.setVisibility( View.VISIBLE );

		// listeners
		Button undoButton;
		Button nextButton;
		Button closeButton;
		Button prevButton;

		undoButton = new Button( this );
		undoButton.setOnClickListener( new ModeClickListener( this, 8 ) );

		nextButton = new Button( this );
		nextButton.setOnClickListener( new TipStepListener( this, undoButton, buttonHeight, 2 ) );

		prevButton = new Button( this );
		prevButton.setOnClickListener( new TipNextListener( this, nextButton, undoButton, buttonHeight, 0 ) );

		closeButton = new Button( this );
		closeButton.setOnClickListener( new TipNextListener( this, prevButton, undoButton, buttonHeight, 1 ) );

		tipView = new IconTarget( this,
								getString( R.string.action_wallet_add ), "1/4", closeButton, undoButton );

		// Full width and wrap content at first; this gives the tip its RelativeLayout params,
		// which layoutTip then rewrites with the fixed width and margin.
		overlayLayout.addView( tipView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

		tipView.setPaddingRelative( AppConstants.sideMargin, AppConstants.topOffset, AppConstants.sideMargin, 0 );

		int leftMargin = layoutTip( 0 );

		// Arrow offset = mainWidth / 8 − buttonHeight − margin; with mainWidth 1080, buttonHeight
		// 100 and margin 0 that is 135 − 100 = 35.
		tipView.setOffset( AppConstants.mainWidth / 8 - buttonHeight - leftMargin );

		tipView.show();

		selectPage( 0, true );
		// With a null or still-empty array, get(0) returns null, so the panel is not animated and
		// the first-run flag stays true; updateTabsAndTips then shows this tip again on its next
		// call with mode 0, as from onResume.
		if( this.fragments == null )
			this.fragments = new SparseArray();

		BaseFragment fragment = (BaseFragment) fragments.get( 0 );
		if( fragment != null )
		{
			( (PropertyFragment) fragment ).animatePanel( true );

			// the tip is marked as shown only once the fragment exists
			SharedPreferences.Editor editor = getSettings().edit();
			editor.putBoolean( "Activity_property_isFirstRun", false );
			editor.apply();
		}
	}
	/**
	 * Shows the hint for page 1 with six buttons in the same last-to-first chain: resetButton →
	 * editButton → closeButton → prevButton → nextButton, all sharing undoButton with
	 * ModeClickListener 1. In place of a button height, the listeners get leftMargin: half the
	 * width of R.drawable.main as a bitmap, combined with sideMargin by StringUtils.add.
	 */
	private void showMainTip()
	{
		AppUtils.setupActivity( this );
		Integer leftMargin = StringUtils.add( AppUtils.drawableToBitmap( getDrawable( R.drawable.main ) ).getWidth() / 2,
								AppConstants.sideMargin );

		if( tipView != null )
			tipView.hide();

		hintImage.setVisibility( View.VISIBLE );

		// listeners
		Button undoButton;
		Button nextButton;
		Button closeButton;
		Button prevButton;
		Button resetButton;
		Button editButton;

		undoButton = new Button( this );
		undoButton.setOnClickListener( new ModeClickListener( this, 1 ) );

		nextButton = new Button( this );
		nextButton.setOnClickListener( new TipStepListener( this, undoButton, leftMargin, 1 ) );

		prevButton = new Button( this );
		prevButton.setOnClickListener( new TipNextListener( this, nextButton, undoButton, leftMargin, 2 ) );

		closeButton = new Button( this );
		closeButton.setOnClickListener( new TipNextListener( this, prevButton, undoButton, leftMargin, 3 ) );

		editButton = new Button( this );
		editButton.setOnClickListener( new TipNextListener( this, closeButton, undoButton, leftMargin, 4 ) );

		resetButton = new Button( this );
		resetButton.setOnClickListener( new TipNextListener( this, editButton, undoButton, leftMargin, 5 ) );

		tipView = new IconTarget( this, getString( R.string.hint_wallet_main ), "1/6", resetButton, undoButton );

		overlayLayout.addView( tipView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

		// One tipHeight below topOffset, while the group tip sits one tipHeight above it and the
		// property tip at topOffset itself.
		tipView.setPaddingRelative( AppConstants.sideMargin, AppConstants.topOffset +
								AppConstants.tipHeight, AppConstants.sideMargin, 0 );

		int offset = layoutTip( 0 );

		// The arrow offset is tipArrowWidth less the margin layoutTip returned, which is 0
		// whenever the tip fits at the left edge.
		tipView.setOffset( AppConstants.tipArrowWidth - offset );

		tipView.show();

		// Unlike the property tip, the flag is cleared as soon as the tip is shown, so the tip
		// does not come back even if it is never answered.
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putBoolean( "Activity_main_isFirstRun", false );
		editor.apply();
	}
	/**
	 * Shows the two-step hint for page 2: nextButton, the one handed to the tip, carries a
	 * TipStepListener with step 0 that knows undoButton, and undoButton carries ModeClickListener
	 * 0.
	 */
	private void showGroupTip()
	{
		Integer buttonHeight = AppConstants.mainButtonHeight;
		if( tipView != null )
			tipView.hide();

		hintImage.setVisibility( View.VISIBLE );

		// listeners
		Button nextButton;
		Button undoButton;

		undoButton = new Button( this );
		undoButton.setOnClickListener( new ModeClickListener( this, 0 ) );

		nextButton = new Button( this );
		nextButton.setOnClickListener( new TipStepListener( this, undoButton, buttonHeight, 0 ) );

		tipView = new IconTarget( this,
								getString( R.string.hint_group ), "1/2", nextButton, undoButton );

		overlayLayout.addView( tipView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

		tipView.setPaddingRelative( AppConstants.sideMargin, AppConstants.topOffset - AppConstants.tipHeight,
								AppConstants.sideMargin, 0 );

		int leftMargin = layoutTip( 0 );

		// The arrow offset is sideMargin less the margin from layoutTip.
		tipView.setOffset( AppConstants.sideMargin - leftMargin );

		tipView.show();

		SharedPreferences.Editor editor = getSettings().edit();
		editor.putBoolean( "Activity_group_isFirstRun", false );
		editor.apply();
	}
	/**
	 * Shows the two-step hint for page 3; here the next step goes through a ClickDispatcher built
	 * with code 5 instead of a TipStepListener, and the undo button carries ModeClickListener 7.
	 */
	private void showReportTip()
	{
		if( tipView != null )
			tipView.hide();

		hintImage.setVisibility( View.VISIBLE );

		// listeners
		Button nextButton;
		Button undoButton;

		undoButton = new Button( this );
		undoButton.setOnClickListener( new ModeClickListener( this, 7 ) );

		nextButton = new Button( this );
		nextButton.setOnClickListener( new ClickDispatcher( 5, this, undoButton ) );

		tipView = new IconTarget( this,
								getString( R.string.hint_period_2 ), "1/2", nextButton, undoButton );

		overlayLayout.addView( tipView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

		// The top padding is mainHeight less two thirds of it, about one third down the screen:
		// mainHeight 1800 gives 1800 − 1200 = 600.
		tipView.setPaddingRelative( AppConstants.sideMargin, AppConstants.mainHeight -
												AppConstants.mainHeight * 2 / 3,
												AppConstants.sideMargin, 0 );

		// Starts at one third of the width, so layoutTip may shift it left; with the 1080 and 800
		// example it ends at 226, and the offset below becomes 540 − 226 = 314, pointing near the
		// screen centre.
		int leftMargin = layoutTip( AppConstants.mainWidth / 3 );

		tipView.setOffset( AppConstants.mainWidth / 2 - leftMargin );

		tipView.show();

		SharedPreferences.Editor editor = getSettings().edit();
		editor.putBoolean( "Activity_reportPeriod_2_isFirstRun", false );
		editor.apply();
	}

	/**
	 * Resets all four tabs to their unpressed backgrounds, then marks the tab for mode and shows
	 * that page's tip while its flag is still true. A mode outside 0 to 3 leaves every tab
	 * unpressed and shows no tip. It runs from onCreate and from each onResume that is not stopped
	 * by the lock, so a tip whose flag was not cleared comes back each time.
	 */
	public final void updateTabsAndTips()
	{
		propertyTab.setBackgroundResource( 2131231174 );
		mainTab.setBackgroundResource( R.drawable.my_wallet_hbf_cntr );
		groupTab.setBackgroundResource( R.drawable.my_wallet_hbf_lft );
		reportTab.setBackgroundResource( R.drawable.my_wallet_hbf );

		switch( mode )
		{
			case 0:
			{
				propertyTab.setBackgroundResource( 2131231175 );
				if( getSettings().getBoolean( "Activity_property_isFirstRun", true ) )
				{
					showPropertyTip();
				}
			}
			break;

			case 1:
			{
				if( getSettings().getBoolean( "Activity_main_isFirstRun", true ) )
				{
					showMainTip();
				}
				mainTab.setBackgroundResource( R.drawable.my_wallet_hbf_cntr_press );
			}
			break;

			case 2:
			{
				if( getSettings().getBoolean( "Activity_group_isFirstRun", true ) )
				{
					showGroupTip();
				}
				groupTab.setBackgroundResource( R.drawable.my_wallet_hbf_lft_press );
			}
			break;

			case 3:
			{
				if( getSettings().getBoolean( "Activity_reportPeriod_2_isFirstRun", true ) )
				{
					showReportTip();
				}
				reportTab.setBackgroundResource( R.drawable.my_wallet_hbf_press );
			}
			break;
		}
	}

	/**
	 * The order of steps matters: views are looked up before anything uses them, sample data is
	 * seeded before the pager pages load, and updateTabsAndTips runs last because tips need
	 * overlayLayout, hintImage and, for page 0, the pager.
	 */
	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		getDelegate().requestWindowFeature( 1 );
		getWindow().getDecorView();

		setContentView( R.layout.frag_main3 );

		AppUtils.setupActivity( this );

		if( savedInstanceState != null )
		{
			// Restores the static WalletFragment.hideEmpty, which onSaveInstanceState writes under
			// "hidden"; a fresh start leaves its current value untouched.
			WalletFragment.hideEmpty = savedInstanceState.getBoolean( "hidden", false );
		}
		overlayLayout = findViewById( R.id.overlayLayout );

		pagerContainer = findViewById( R.id.pagerContainer );
		mainLayout = findViewById( R.id.mainLayout );

		propertyTab = findViewById( R.id.tabProperty );
		mainTab = findViewById( R.id.tabMain );
		groupTab = findViewById( R.id.tabGroup );
		reportTab = findViewById( R.id.tabReport );

		hintImage = findViewById( R.id.hintImage );

		// Seeding runs only while none of the main, group or property tips has been shown and
		// AppConstants.freshInstall is set; the report flag plays no part. The main flag alone
		// also gates the sync invite below.
		boolean showFirstTime = getSettings().getBoolean( "Activity_main_isFirstRun", true );
		boolean isFirstRunGroup = getSettings().getBoolean( "Activity_group_isFirstRun", true );
		boolean isFirstRunPeriod = getSettings().getBoolean( "Activity_property_isFirstRun", true );

		// on a fresh install seed default purses, wallets, rates, groups and sample operations
		if( showFirstTime && isFirstRunGroup && isFirstRunPeriod && AppConstants.freshInstall )
		{
			// Any existing purse skips all of the seeding below, including rates, groups and
			// operations.
			if( AppConstants.purses == null || AppConstants.purses.size() == 0 )
			{
				ArrayList< Purse > newPurses;
				Purse purse, purse1, purse9, purseX;

				newPurses = new ArrayList<>();

				// Four purses at positions 0 to 3 with icon ids 0, 21, 40 and 53, titled from
				// string resources.
				purse = new Purse();
				purse.title = getResources().getString( R.string.add_purse_props );
				purse.setIconId( 0 );
				purse.position = 0;
				newPurses.add( purse );

				purse1 = new Purse();
				purse1.title = getResources().getString( R.string.add_purse_cash );
				purse1.setIconId( 21 );
				purse1.position = 1;
				newPurses.add( purse1 );

				purse9 = new Purse();
				purse9.title = getResources().getString( R.string.add_purse_bank );
				purse9.setIconId( 40 );
				purse9.position = 2;
				newPurses.add( purse9 );

				purseX = new Purse();
				purseX.title = getResources().getString( R.string.add_purse_balance );
				purseX.setIconId( 53 );
				purseX.position = 3;
				newPurses.add( purseX );

				// Saved, then reloaded so the purses come back from the store with their ids; the
				// local purse variables are reassigned from that reloaded list.
				ActivityUtils.saveWallets( newPurses, this );

				ActivityUtils.reloadPurses( this );

				ArrayList< Purse > purses = AppConstants.purses;

				if( purses != null && purses.size() != 0 )
				{
					// The reloaded list is mapped by index: purse1 = 0, purse9 = 1, purseX = 2,
					// purse = 3. With fewer entries each falls back to the one before it, so a
					// one-element list puts all four on index 0.
					purse1 = purses.get( 0 );
					purse9 = purses.size() > 1 ? purses.get( 1 ) : purse1;
					purseX = purses.size() > 2 ? purses.get( 2 ) : purse9;
					purse = purses.size() > 3 ? purses.get( 3 ) : purseX;

					// pick the local currency from the device language
					int id;
					boolean nz;
					boolean eu;

					// The device language is resolved through LocaleLookup; an empty, null or
					// unknown language goes to the else branch with id 116 and both eu and nz
					// false.
					String u1 = getResources().getConfiguration().locale.getLanguage();
					Language language;
					if( u1 != null && u1.length() > 0 && ( language = LocaleLookup.findLanguage( u1 ) ) != null )
					{
						Integer i = language.id;
						// Language id 0 maps to currency 142 and is the only case that sets nz;
						// language 1 and any language missing from the chain both map to 116.
						if( i.equals( 0 ) )
						{
							id = 142;
							nz = true;
						}
						else
						{
							if( i.equals( 1 ) )
								id = 116;
							else if( i.equals( 6 ) )
								id = 35;
							else if( i.equals( 7 ) )
								id = 111;
							else if( i.equals( 12 ) )
								id = 30;
							else if( i.equals( 13 ) )
								id = 136;
							else if( i.equals( 14 ) )
								id = 60;
							else if( i.equals( 15 ) )
								id = 67;
							else if( i.equals( 16 ) )
								id = 1;
							else if( i.equals( 18 ) )
								id = 37;
							else if( i.equals( 21 ) )
								id = 73;
							else if( i.equals( 24 ) )
								id = 102;
							else if( i.equals( 25 ) )
								id = 122;
							else if( i.equals( 26 ) )
								id = 131;
							else if( i.equals( 27 ) )
								id = 146;
							else if( i.equals( 28 ) )
								id = 140;
							else if( i.equals( 4 ) )
								id = 97;
							else if( i.equals( 11 ) )
								id = 58;
							else if( i.equals( 17 ) )
								id = 10;
							else if( i.equals( 22 ) )
								id = 88;
							else
								id = 116;
							nz = false;
						}

						// Traced case by case: language 1 gives u true and so eu true. Language 0
						// and every listed language give an id other than 116, so eu is true. Only
						// an unlisted language, falling back to 116, gives eu false. Example:
						// language 6 → id 35, u false, eu = 35 != 116 = true.
						boolean u = id == 116 && i.equals( 1 );
						eu = ( !u && !i.equals( 1 ) ) ? id != 116 : u;
					}
					else
					{
						id = 116;
						eu = false;
						nz = false;
					}

					// Each of these ids must resolve in CurrencyLookup, since id and name are read
					// straight from the results below.
					CurrencyInfo vCurrency = CurrencyLookup.
									findCurrency( 142 );
					CurrencyInfo rur = CurrencyLookup.
									findCurrency( 43 );
					CurrencyInfo uLocale = CurrencyLookup.
									findCurrency( id );

					ArrayList< CurrencyWallet > wallets = new ArrayList<>();
					CurrencyWallet item;

					// Five wallets are stored: currencies 142 and 43 in purse index 0, 142 in
					// index 1, 43 in index 2, and the language-based currency in index 3. Each
					// stored id comes from insertWallet through toId.
					item = new CurrencyWallet();
					item.currencyId = vCurrency.id;
					item.title = vCurrency.name;
					item.purseId = purse1.id;
					item.id = toId( WalletUtils.insertWallet( item, this ) );

					CurrencyWallet item2 = new CurrencyWallet();
					item2.currencyId = rur.id;
					item2.title = rur.name;
					item2.purseId = purse1.id;
					item2.id = toId( WalletUtils.insertWallet( item2, this ) );

					CurrencyWallet item3 = new CurrencyWallet();
					item3.currencyId = vCurrency.id;
					item3.title = vCurrency.name;

					item3.purseId = purse9.id;
					item3.id = toId( WalletUtils.insertWallet( item3, this ) );

					CurrencyWallet item4 = new CurrencyWallet();
					item4.currencyId = rur.id;
					item4.title = rur.name;

					item4.purseId = purseX.id;
					item4.id = toId( WalletUtils.insertWallet( item4, this ) );

					CurrencyWallet item5 = new CurrencyWallet();
					item5.currencyId = uLocale.id;
					item5.title = uLocale.name;

					item5.purseId = purse.id;
					item5.id = toId( WalletUtils.insertWallet( item5, this ) );

					// As traced above, nz is true only together with eu, so this condition holds
					// in every case. eu then picks the order: the language-based wallet first, or
					// the two 43 wallets, then the two 142 wallets, with it last.
					if( eu || !nz )
					{
						if( eu )
						{
							wallets.add( item5 );
							wallets.add( item );
							wallets.add( item2 );
							wallets.add( item3 );
							wallets.add( item4 );
						}
						else
						{
							wallets.add( item2 );
							wallets.add( item4 );
							wallets.add( item );
							wallets.add( item3 );
							wallets.add( item5 );
						}

						// Kind 13 is the kind of the messages written below, so earlier ones are
						// removed before the wallet order is rewritten with values "0" to "4".
						MessageStore.deleteMessages( this, 13 );
						// one message per wallet, tagged with its position
						for( int i = 0; i < wallets.size(); i++ )
						{
							item = wallets.get( i );

							Message3 message = new Message3();
							message.kindId = 13;
							message.clientId = item.id;
							message.value = "" + i;
							MessageStore.insertMessage( message, this );
						}
					}
				}

				// Loaded after the inserts, so it includes the wallets just stored; it is used
				// further down to find each purse's wallets.
				ArrayList< CurrencyWallet > allWalletList = WalletUtils.loadAllWallets( this );
				ExchangeRate rate;
				rate = new ExchangeRate();
				rate.fromCurrency = "USD";
				rate.toCurrency = "EUR";
				rate.rate = 0.7612;
				// Three currency pairs, each in both directions; every reverse rate is the forward
				// one inverted and rounded, e.g. 1 / 0.7612 ≈ 1.3137 and 1 / 32.423 ≈ 0.0308.
				Preconditions.addRate( rate, this );

				rate = new ExchangeRate();
				rate.fromCurrency = "EUR";
				rate.toCurrency = "USD";
				rate.rate = 1.3137;
				Preconditions.addRate( rate, this );

				rate = new ExchangeRate();
				rate.fromCurrency = "RUB";
				rate.toCurrency = "USD";
				rate.rate = 0.0308;
				Preconditions.addRate( rate, this );

				rate = new ExchangeRate();
				rate.fromCurrency = "USD";
				rate.toCurrency = "RUB";
				rate.rate = 32.423;
				Preconditions.addRate( rate, this );

				rate = new ExchangeRate();
				rate.fromCurrency = "EUR";
				rate.toCurrency = "RUB";
				rate.rate = 42.595;
				Preconditions.addRate( rate, this );

				rate = new ExchangeRate();
				rate.fromCurrency = "RUB";
				rate.toCurrency = "EUR";
				rate.rate = 0.0235;
				Preconditions.addRate( rate, this );

				// Rates are reloaded once, after all six adds.
				Preconditions.loadRates( this );

				// Six top-level groups at positions 0 to 5; the ids of the first, second and sixth
				// are kept as parents for the children below.
				Group g = new Group();
				g.setIconId( 7 );
				g.title = getResources().getString( R.string.group_expenses1 );
				g.position = 0;
				Long id1 = GroupStore.insertGroup( g, this );

				g = new Group();
				g.setIconId( 25 );
				g.title = getResources().getString( R.string.group_fund1 );
				g.position = 1;
				Long id2 = GroupStore.insertGroup( g, this );

				g = new Group();
				g.setIconId( 104 );
				g.title = getResources().getString( R.string.group_assets );
				g.position = 2;
				GroupStore.insertGroup( g, this );

				g = new Group();
				g.setIconId( 224 );
				g.title = getResources().getString( R.string.group_children );
				g.position = 3;
				GroupStore.insertGroup( g, this );

				g = new Group();
				g.setIconId( 41 );
				g.title = getResources().getString( R.string.group_expenses0 );
				g.position = 4;
				GroupStore.insertGroup( g, this );

				g = new Group();
				g.setIconId( 26 );
				g.title = getResources().getString( R.string.group_health );
				g.position = 5;
				Long id5 = GroupStore.insertGroup( g, this );

				// Children are built only when all three parent inserts returned an id; each
				// child's parentId is that Long narrowed to int.
				if( id1 != null && id2 != null && id5 != null )
				{
					ArrayList< Group > items = new ArrayList<>();
					Group item;

					item = new Group();
					item.setIconId( 7 );
					item.title = getResources().getString( R.string.group_food );
					item.parentId = id1.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 6 );
					item.title = getResources().getString( R.string.group_clothes );
					item.parentId = id1.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 4 );
					item.title = getResources().getString( R.string.group_learning );
					item.parentId = id1.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 20 );
					item.title = getResources().getString( R.string.group_cash );
					item.parentId = id2.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 202 );
					item.title = getResources().getString( R.string.group_bank );
					item.parentId = id2.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 27 );
					item.title = getResources().getString( R.string.group_cur );
					item.parentId = id5.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 31 );
					item.title = getResources().getString( R.string.group_docum );
					item.parentId = id5.intValue();
					items.add( item );

					item = new Group();
					item.setIconId( 23 );
					item.title = getResources().getString( R.string.group_quip );
					item.parentId = id5.intValue();
					items.add( item );

					// Children get the positions after the six roots: 6 + i for i from 0 to 7, so
					// 6 to 13.
					for( int i = 0; i < items.size(); i++ )
					{
						item = items.get( i );
						item.position = 6 + i;
					}
					GroupStore.insertGroups( items, this );

					// Default translations are added only in this branch, so a missing parent id
					// skips them as well.
					TranslationStore.addDefaultTranslations( this );
				}

				// groups is read from AppConstants.groups after the hasGroups call, and purses is
				// read again from AppConstants.purses.
				GroupStore.hasGroups( this );
				purses = AppConstants.purses;
				List groups = AppConstants.groups;

				// Sample operations need both lists; without them no records are saved and
				// freshInstall stays set.
				if( purses != null && purses.size() != 0 && groups != null )
				{
					ArrayList< CurrencyWallet > wallets;

					purse1 = purses.get( 0 );
					purse9 = purses.size() > 1 ? purses.get( 1 ) : purse1;
					purseX = purses.size() > 2 ? purses.get( 2 ) : purse9;
					purse = purses.size() > 3 ? purses.get( 3 ) : purseX;

					wallets = MultiFacade.filterByPriority( purse1.id, allWalletList );
					ArrayList< CurrencyWallet > wallets9 = MultiFacade.filterByPriority( purse9.id, allWalletList );
					ArrayList< CurrencyWallet > walletsX = MultiFacade.filterByPriority( purseX.id, allWalletList );
					ArrayList< CurrencyWallet > walletsL = MultiFacade.filterByPriority( purse.id, allWalletList );

					// walletId is the first wallet of purse index 0 and walletId_1 its second, or
					// the first again when there is only one. walletIdX, walletIdX_1 and walletIdL
					// are the first wallets of indexes 1, 2 and 3. Each is null when
					// filterByPriority gives null or an empty list.
					Integer walletId = wallets != null && wallets.size() > 0 ? wallets.get( 0 ).id : null;
					Integer walletId_1 = walletId;

					if( wallets != null && wallets.size() > 1 )
					{
						walletId_1 = wallets.get( 1 ).id;
					}
					Integer walletIdX = wallets9 != null && wallets9.size() > 0 ? wallets9.get( 0 ).id : null;
					Integer walletIdX_1 = walletsX != null && walletsX.size() > 0 ? walletsX.get( 0 ).id : null;
					Integer walletIdL = walletsL != null && walletsL.size() > 0 ? walletsL.get( 0 ).id : null;

					ArrayList< OperationRecord > records = new ArrayList< OperationRecord >();
					Integer id_0 = null;
					Integer id_5 = null;
					Integer id_2 = null;
					Integer id_3 = null;
					Integer id_1 = null;
					Integer id_4 = null;
					Integer id_6 = null;
					Integer id_7 = null;

					// Group ids are matched by icon id. Icon 7 is set on both the first root and
					// the food child, so whichever comes later in AppConstants.groups decides
					// id_0.
					for( Object group : groups )
					{
						Group g1 = (Group) group;
						int type = g1.iconId;
						if( type == 7 )
							id_0 = g1.id;
						else if( type == 6 )
							id_5 = g1.id;
						else if( type == 4 )
							id_2 = g1.id;
						else if( type == 20 )
							id_3 = g1.id;
						else if( type == 104 )
							id_1 = g1.id;
						else if( type == 224 )
							id_4 = g1.id;
						else if( type == 41 )
							id_6 = g1.id;
						else if( type == 23 )
							id_7 = g1.id;
					}

					// Example: now + 4 h − 24 min, then − 7 days inside the branch, dates the
					// first record a week ago at 3 h 36 min past the current time.
					Calendar cal = Calendar.getInstance();
					cal.add( Calendar.HOUR, 4 );
					cal.add( Calendar.MINUTE, -24 );

					OperationRecord r;
					if( id_0 != null )
					{
						cal.add( Calendar.DATE, -7 );

						r = new OperationRecord();
						r.amount = -80.50;
						r.groupId = id_0;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						r.title = getResources().getString( R.string.payee_grocery12 );
						records.add( r );

						// Most records restart from a fresh Calendar.getInstance(), so offsets add
						// up only within one record's setup, not across records.
						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -3 );
						cal.add( Calendar.MINUTE, 34 );

						r = new OperationRecord();
						r.amount = -16.10;
						r.groupId = id_0;
						r.title = getResources().getString( R.string.payee_grocery17 );
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						records.add( r );
					}

					// Set before the id_5 check; inside it, the first record moves 4 more days
					// back, to 4 days ago minus 1 h 46 min.
					cal = Calendar.getInstance();
					cal.add( Calendar.HOUR, -2 );
					cal.add( Calendar.MINUTE, 14 );

					if( id_5 != null )
					{
						cal.add( Calendar.DATE, -4 );

						r = new OperationRecord();
						r.amount = -45.33;
						r.groupId = id_5;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId_1;
						r.title = getResources().getString( R.string.payee_donat );
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -1 );
						cal.add( Calendar.MINUTE, 14 );

						r = new OperationRecord();
						r.amount = -32.00;
						r.groupId = id_5;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId_1;
						r.title = getResources().getString( R.string.payee_donat );
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -2 );
						cal.add( Calendar.MINUTE, 150 );

						r = new OperationRecord();
						r.amount = -78.90;
						r.groupId = id_5;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						r.title = getResources().getString( R.string.payee_parfume );
						records.add( r );
					}

					cal = Calendar.getInstance();
					cal.add( Calendar.HOUR, 12 );
					cal.add( Calendar.MINUTE, 2 );

					if( id_2 != null )
					{
						cal.add( Calendar.DATE, -5 );

						r = new OperationRecord();
						r.amount = -78.00;
						r.groupId = id_2;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						r.title = getResources().getString( R.string.payee_fanovar );
						records.add( r );
					}

					// Example: −3 days −12 h +15 min, then −3 more days inside the branch, gives 6
					// days 11 h 45 min ago.
					cal = Calendar.getInstance();
					cal.add( Calendar.DATE, -3 );
					cal.add( Calendar.HOUR, -12 );
					cal.add( Calendar.MINUTE, 15 );

					if( id_3 != null )
					{
						cal.add( Calendar.DATE, -3 );

						r = new OperationRecord();
						r.amount = -55.00;
						r.groupId = id_3;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -3 );
						cal.add( Calendar.MINUTE, -66 );

						// This second record goes to purse index 1 and its first wallet walletIdX,
						// not to purse index 0.
						r = new OperationRecord();
						r.amount = -90.00;
						r.groupId = id_3;
						r.date = cal.getTimeInMillis();
						r.purseId = purse9.id;
						r.currencyWalletId = walletIdX;
						records.add( r );
					}

					cal = Calendar.getInstance();
					cal.add( Calendar.HOUR, -6 );
					cal.add( Calendar.MINUTE, 22 );

					if( id_1 != null )
					{
						cal.add( Calendar.DATE, -4 );

						r = new OperationRecord();
						r.amount = -35.2;
						r.groupId = id_1;
						r.date = cal.getTimeInMillis();
						r.purseId = purse9.id;
						r.currencyWalletId = walletIdX;
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -8 );
						cal.add( Calendar.MINUTE, -12 );

						r = new OperationRecord();
						r.amount = -145.00;
						r.groupId = id_1;
						r.date = cal.getTimeInMillis();
						r.purseId = purse9.id;
						r.currencyWalletId = walletIdX;
						records.add( r );
					}

					cal = Calendar.getInstance();
					cal.add( Calendar.HOUR, 3 );
					cal.add( Calendar.MINUTE, 32 );

					// These amounts are positive, unlike the negative ones above; the first is one
					// month back at 3 h 32 min past the current time.
					if( id_4 != null )
					{
						cal.add( Calendar.MONTH, -1 );

						r = new OperationRecord();
						r.amount = 1500.50;
						r.groupId = id_4;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						r.title = getResources().getString( 2131624474 );
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.HOUR, -12 );
						cal.add( Calendar.MINUTE, 5 );
						cal.add( Calendar.MONTH, -1 );

						r = new OperationRecord();
						r.amount = 6000.00;
						r.groupId = id_4;
						r.date = cal.getTimeInMillis();
						r.purseId = purse9.id;
						r.currencyWalletId = walletIdX;
						r.title = getResources().getString( R.string.payee_orend );
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -15 );
						cal.add( Calendar.HOUR, -3 );
						cal.add( Calendar.MINUTE, 2 );

						r = new OperationRecord();
						r.amount = 3000.00;
						r.groupId = id_4;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId_1;
						r.title = getResources().getString( 2131624474 );
						records.add( r );

						// Reuses cal from the record before, so both share the same time, 15 days
						// 2 h 58 min ago, while this one goes to purse index 3 and walletIdL.
						r = new OperationRecord();
						r.amount = 500.00;
						r.groupId = id_4;
						r.date = cal.getTimeInMillis();
						r.purseId = purse.id;
						r.currencyWalletId = walletIdL;
						r.title = getResources().getString( R.string.payee_orend );
						records.add( r );
					}

					// Only the id_6 branch moves this calendar; the record after that block takes
					// its date from whatever cal then holds.
					cal = Calendar.getInstance();

					if( id_6 != null )
					{
						cal.add( Calendar.MONTH, -1 );
						cal.add( Calendar.HOUR, 9 );
						cal.add( Calendar.MINUTE, 12 );

						r = new OperationRecord();
						r.amount = -101.6;
						r.groupId = id_6;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId_1;
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -10 );
						cal.add( Calendar.HOUR, -12 );
						cal.add( Calendar.MINUTE, 9 );

						r = new OperationRecord();
						r.amount = -250.00;
						r.groupId = id_6;
						r.date = cal.getTimeInMillis();
						r.purseId = purse9.id;
						r.currencyWalletId = walletIdX;
						records.add( r );
					}

					// Added whether or not any group matched, with groupId id_2 as found above.
					// Its date is now when id_6 is null, and 10 days 11 h 51 min ago otherwise.
					r = new OperationRecord();
					r.amount = -150.00;
					r.groupId = id_2;
					r.date = cal.getTimeInMillis();
					r.purseId = purseX.id;
					r.currencyWalletId = walletIdX_1;
					records.add( r );

					cal = Calendar.getInstance();
					if( id_7 != null )
					{
						cal.add( Calendar.MONTH, -1 );
						cal.add( Calendar.DATE, -1 );
						cal.add( Calendar.HOUR, -2 );
						cal.add( Calendar.MINUTE, 8 );

						r = new OperationRecord();
						r.amount = 50.00;
						r.groupId = id_7;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						records.add( r );

						cal = Calendar.getInstance();
						cal.add( Calendar.DATE, -12 );
						cal.add( Calendar.HOUR, -6 );
						cal.add( Calendar.MINUTE, 22 );

						r = new OperationRecord();
						r.amount = +45.00;
						r.groupId = id_7;
						r.date = cal.getTimeInMillis();
						r.purseId = purse1.id;
						r.currencyWalletId = walletId;
						records.add( r );
					}

					// The kind-6 message is replaced and freshInstall cleared here, only after the
					// purse and group lists were both present.
					if( AppConstants.freshInstall )
					{
						MessageStore.deleteMessages( this, 6 );

						Message3 m = new Message3( null, 6, 1, null );
						MessageStore.insertMessage( m, this );

						AppConstants.freshInstall = false;
					}

					// All built records are saved in a single call once the list is complete.
					OperationStore.saveOperations( records, this );
				}

				// Operations and messages are reloaded whether or not sample records were written,
				// but only inside the purse-seeding branch.
				OperationStore.reloadOperations( this );

				MessageStore.refreshMessages( this );
			}
		}

		// The sync invite goes only to users past the main tip, while sync is off; its flag is
		// stored right after the launch, so it is offered once.
		if( !showFirstTime )
		{
			boolean showInvite = !getSettings().getBoolean( "SETT_SYNCH_START_SHOWED", false ) &&
									!AppUtils.isSyncEnabled();

			if( showInvite )
			{
				startActivityForResult( new Intent( this, Activity_syncStart.class ), 0 );

				SharedPreferences.Editor e = getSettings().edit();
				e.putBoolean( "SETT_SYNCH_START_SHOWED", true );
				e.apply();
			}
		}

		pager = new ViewPager( this );
		// A fresh id between 0 and 999999, or after a restore the saved one: the restored pages
		// are placed in their container by its id.
		int pagerId = savedInstanceState != null ? savedInstanceState.getInt( "pagerId" ) : 0;
		pager.setId( pagerId != 0 ? pagerId : new Random().nextInt( 1000000 ) );
		FragmentManager fragmentManager = getSupportFragmentManager();

		// The adapter is set before selectPage so the pager has pages to select; mode picks the
		// starting page without animation.
		pager.setAdapter( new PageChangeListener( ActivityMain3.this, fragmentManager ) );
		selectPage( mode, false );

		pager.addOnPageChangeListener( new PageListener( 3, ActivityMain3.this ) );

		// The container is emptied first, so the new pager is its only child.
		pagerContainer.removeAllViews();
		pagerContainer.addView( pager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );

		// Tab clicks go through ModeClickListener with codes 2 to 5, and the hint image with code
		// 6.
		propertyTab.setOnClickListener( new ModeClickListener( this, 2 ) );
		mainTab.setOnClickListener( new ModeClickListener( this, 3 ) );
		groupTab.setOnClickListener( new ModeClickListener( this, 4 ) );
		reportTab.setOnClickListener( new ModeClickListener( this, 5 ) );
		hintImage.setOnClickListener( new ModeClickListener( this, 6 ) );

		// The sum of the two insets is applied as mainLayout's minimum height further down.
		int idealHeight = AppConstants.bottomInset + AppConstants.topInset;

		LinearLayout childLayout =
						findViewById( R.id.tabLayout );

		mainLayout.getHeight();

		sessionTimer = new ReportResourceHolder( 27 );

		if( AppConstants.autosaveEnabled )
		{
			SharedPreferences settings = getSettings();
			long last = settings.getLong( "SETT_LAST_AUTOSAVE", 0 );

			boolean s = true;

			// A stored 0 means no autosave has been recorded yet, so s stays true and a backup is
			// attempted.
			if( last >= 1 )
			{
				Date lastDate = new Date( last );

				long dt = new Date().getTime() - lastDate.getTime();

				// Example: exp is 86,400,000 ms. A last autosave 30 h ago gives dt = 108,000,000,
				// so it saves; 10 h ago gives 36,000,000, so it waits. A negative dt, the clock
				// set back, also saves.
				int exp = 1000 * 3600 * 24;
				// resave only after expiration period passed
				s = dt < 0 || dt >= exp;

			}
			if( s )
			{
				backupWithPermission();
			}
		}

		// Shown only while sync is enabled and SETT_SYNCH_ACCESS_DENIDED is stored as true.
		if( AppUtils.isSyncEnabled() &&
										getSettings().getBoolean( "SETT_SYNCH_ACCESS_DENIDED", false ) )
			Toast.makeText( this, 2131624436, Toast.LENGTH_LONG ).show();

		mainLayout.setMinimumHeight( idealHeight );

		LinearLayout colorLayout = mainLayout;
		if( colorLayout != null )
			TranslationStore.applyBackgroundColor( this, colorLayout );
		overlayLayout.setBackgroundResource( TranslationStore.getThemeColorResId() );
		// Runs last so that a page-0 tip finds the pager, the overlay and the hint image already
		// set up.
		updateTabsAndTips();

		reportBuilder = new MultiFacade( 14 );

		// Forces left-to-right layout on mainLayout whatever the device locale.
		mainLayout.setLayoutDirection( View.LAYOUT_DIRECTION_LTR );
	}

	/** A stored row id as the records keep it (null stays null). */
	private static Integer toId( Long id )
	{
		return id != null ? id.intValue() : null;
	}

	/**
	 * The daily autosave: a copy of the database into the backup folder, marked as an autosave,
	 * with the progress dialog shown meanwhile; the time is stored as SETT_LAST_AUTOSAVE.
	 */
	private void autosave( ProgressHelper progress )
	{
		progress.show( this );
		java.io.File file = unnamed.ByteCodeBlock.createBackup( this, true );
		progress.hide();
		// The time is stored only when createBackup returns a file, so a failed backup is tried
		// again on the next launch.
		if( file != null )
			getSettings().edit().putLong( "SETT_LAST_AUTOSAVE", new Date().getTime() ).apply();
	}

	/**
	 * From API 33 on, the backup runs without asking for storage permission. Below that, it runs
	 * only when WRITE_EXTERNAL_STORAGE is granted; otherwise a request is made with code 2032, and
	 * onRequestPermissionsResult calls this method again if it is granted. A denial leaves
	 * SETT_LAST_AUTOSAVE unchanged, so the next onCreate asks again.
	 */
	public final void backupWithPermission()
	{
		ProgressHelper createTask = new ProgressHelper();

		boolean saveWithDialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

		if( saveWithDialog )
			autosave( createTask );
		else
		{
			int permissionCheck = AnalyticsSetup.checkPermission( this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE );

			if( permissionCheck != PackageManager.PERMISSION_GRANTED )
			{
				AnalyticsSetup.requestPermissions( 2032, this,
												new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE } );
			}
			else
			{
				autosave( createTask );
			}
		}
	}
	@Override
	public final void onPause()
	{
		super.onPause();

		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// The PIN lock is asked for after the delay; the pause stamp is cleared only when it is not.
		if( AppUtils.isLocked( this ) )
			return;
		// Cleared only once the lock check has passed.
		AppConstants.pauseTime = null;
		// Re-checks the tip flags, so a tip whose flag was not cleared, like the property tip
		// before page 0 exists, shows again on return.
		updateTabsAndTips();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		// Drops the static references held in AppConstants so they do not outlive this activity.
		AppConstants.cachedInstance = null;
		AppConstants.mainIntent = null;
		// Cleared only while the static still holds this activity's view; a newer instance created
		// before this onDestroy keeps its own reference.
		if( mainLayout != null && mainLayout == findViewById( R.id.mainLayout ) )
			mainLayout = null;
	}

	@Override
	public final void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		// Only a single result is looked at, and only a grant for request 2032 reruns the backup;
		// every call still reaches super.
		if( grantResults.length == 1 )
		{
			if( grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED &&
											requestCode == 2032 )
				backupWithPermission();
		}

		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
	}

	@Override
	public final void onSaveInstanceState( Bundle out )
	{
		// "hidden" and "pagerId" are read back in onCreate, and the saved id lets the rebuilt
		// pager keep the id its restored pages are tied to.
		out.putBoolean( "hidden", WalletFragment.hideEmpty );
		out.putInt( "mode", mode );
		if( pager != null )
			out.putInt( "pagerId", pager.getId() );

		super.onSaveInstanceState( out );
	}
}
