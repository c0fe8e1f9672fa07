/*
 * Shows one issue for purchase or, once owned, for reading. When app data is available,
 * loadBuyOptions picks the issue from the fragment arguments, preferring a same-day PDF edition,
 * builds purchase rows and asks PayLib which products are already bought. updateIssueInfo then
 * fills dates, region, cover and supplement rows. In mode 2 it swaps the purchase rows for a read
 * button whose state follows download events. The purchase-check, thumbnail and event callbacks
 * arrive asynchronously and return early when the fragment is no longer added. The initialized
 * flag, reset in onCreateView, limits loadBuyOptions to one run per view.
 */
package com.obnomex.munchenmerkur;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.obnomex.events.EventCenter;
import com.obnomex.events.EventListener;
import com.obnomex.munchenmerkur.format.Formats;
import com.obnomex.munchenmerkur.tracking.Tracker;
import com.obnomex.p4p.App;
import com.obnomex.p4p.StoreManager;
import com.obnomex.p4p.model.BuyOptions;
import com.obnomex.p4p.model.Issue;
import com.obnomex.p4p.model.PurchaseOption;
import com.obnomex.p4p.model.PurchaseTicket;
import com.obnomex.paylib.PayLib;
import com.obnomex.paylib.Purchase;
import com.obnomex.paylib.PurchaseResultListener;
import com.obnomex.paylib.PurchasesCheckListener;
import com.obnomex.util.DateUtil;
import com.obnomex.util.download.state.DownloadProgress;
import com.obnomex.util.download.state.DownloadState;
import com.obnomex.util.thumbs.ThumbListener;
import com.obnomex.util.thumbs.ThumbLoader;
import com.obnomex.util.thumbs.ThumbRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import de.fnp.epaper.R;

public class BuyReadFragment extends BaseFragment implements View.OnClickListener, EventListener
	,PurchaseResultListener, PurchasesCheckListener, ThumbListener{
	protected View mBackButton, mLoginButton;
	protected TextView mPrivacyButton, mFakeAboButton;
	protected TextView mTitleText, mRegionText,mDateText, mDateText2, mDateText3, mSizeText, mInfoText;
	protected TextView mReadButton;
	protected ThumbRequest mCoverLoader;
	protected ImageView mCoverImage;
	protected View mCoverContainer, mReadContainer,mBlockingProgress;
	protected LinearLayout mPurchaseOptionsContainer, mSupplementContainer;
	protected Space mCoverCenterSpace;
	protected List<Issue> mRelatedIssues;
	protected Issue mSelectedIssue;
	private View mDownloadContainer;
	private ProgressBar mDownloadProgressBar;
	/**
	 * -1 until loadBuyOptions reads it from the arguments. Value 2 selects the read layout, and a
	 * successful purchase also sets it to 2.
	 */
	protected int mMode=-1;
	protected List<PurchaseOptionRow> purchaseRows;
	protected List<SupplementRow> mSupplementRows;
	/**
	 * Reset to false in onCreateView and set at the end of loadBuyOptions, so later calls such as
	 * those from onResume or evAppInitDone return at once.
	 */
	protected boolean initialized;
	/**
	 * Static, so one value is shared by all instances and outlives this fragment. Only the
	 * main-issue path of loadBuyOptions assigns it.
	 */
	protected static boolean hasSupplements;
	/**
	 * The row lists are created once here and only cleared in onCreateView, so the same list
	 * objects serve every view this fragment creates.
	 */
	public BuyReadFragment(){
		super();
		mSupplementRows = new ArrayList<SupplementRow>();
		purchaseRows = new ArrayList<PurchaseOptionRow>();
	}
	/**
	 * Event id of the selected issue, registered in mode 2. onEvent treats events with this id as
	 * DownloadState updates; while it is null, String.equals(null) is false and nothing matches.
	 */
	private String pendingEventKey = null;
	/**
	 * Last known download state. onResume closes a mode 2 screen when it is DONE.
	 */
	private DownloadState downloadStatus = null;
	/**
	 * Maps a download state onto the progress views. Statuses other than the four listed leave the
	 * views unchanged.
	 */
	private void updateDownloadStatus(DownloadState info){
		downloadStatus = info;
		switch(downloadStatus.getStatus()){
			case DownloadState.NONE:
				mDownloadContainer.setVisibility(View.INVISIBLE);
				break;
			case DownloadState.QUEUED:
			case DownloadState.LOADING:
				// Progress is given in permille, so the bar maximum is fixed at 1000. With no
				// progress object yet, for example while only queued, the bar shows 0 of 1000.
				DownloadProgress prog = downloadStatus.getProgress();
				if(prog == null){
					mDownloadProgressBar.setMax(1000);
					mDownloadProgressBar.setProgress(0);
				}else{
					mDownloadProgressBar.setMax(1000);
					mDownloadProgressBar.setProgress(prog.getPermille());
				}
				mDownloadProgressBar.setVisibility(View.VISIBLE);
				mDownloadProgressBar.invalidate();
				mDownloadContainer.setVisibility(View.VISIBLE);
				break;
			case DownloadState.DONE:
				// download finished, the issue can be read
				mDownloadContainer.setVisibility(View.INVISIBLE);
				// updateIssueInfo disables the read button in mode 2, so it becomes usable only
				// once this DONE state arrives.
				mReadButton.setEnabled(true); 
				mReadButton.setText(R.string.read_issue);
				break;
			default:
				break;
		}
	}
	/**
	 * Requires an argument bundle holding buyArgMainIssueId and buyArgModeKey, and app data
	 * already loaded. onResume and the evAppInitDone event both call it.
	 */
	private void loadBuyOptions(){
		if(initialized)return;
		
		BuyOptions buyOpts = App.get().getAppData().getBuyOptions();
		// A negative id leaves mainIssue null.
		int mainIssueId = getArguments().getInt("buyArgMainIssueId");
		mMode = getArguments().getInt("buyArgModeKey");
		
		Issue mainIssue = null;
		if(mainIssueId >= 0)mainIssue = buyOpts.getIssueById(mainIssueId);
		
		if(MMApp.get().isMainIssue(mainIssue)){
			mSelectedIssue = mainIssue;
			mSizeText.setText(getString(R.string.buyReadSizeTextFormat,Formats.formatFileSize(mainIssue.getFileSize())));
			EventCenter.addListener(mainIssue.getEventId(), this);
			mRelatedIssues = MMApp.get().getSupplements(mSelectedIssue);
			if(mSelectedIssue != null){
				Date issueDate = mSelectedIssue.getDate();
				// Entry 0 of the publication's issue list is taken as the newest. Example: an
				// issue on the same calendar day as entry 0 sets hasSupplements true, which adds
				// the extra purchase options below and hides mFakeAboButton.
				Date newestIssueDate = mSelectedIssue.getPublication().getIssues().get(0).getDate();
				hasSupplements = DateUtil.isSameDay(newestIssueDate,issueDate);
			}else{
				hasSupplements = false;
			}
			// mFakeAboButton is shown only for issues older than the newest; its click reopens the
			// buy screen for the newest issue.
			if(!hasSupplements)mFakeAboButton.setVisibility(View.VISIBLE);
			else mFakeAboButton.setVisibility(View.GONE);
		}else{
			boolean pdfIssueFound = false;
			// For a non-PDF issue, the main publication's PDF issue with the same date is sold
			// instead. Listeners are registered for both event ids, so events for either issue
			// reach this fragment.
			if(!MMApp.get().isPdfIssue(mainIssue)){
				// look for the pdf edition of the same day
				List<Issue> list = MMApp.get().getMainPublication().getIssues();
				for(int i=0;i<list.size();i++){
					Issue issue = list.get(i);
					// Date.equals compares to the millisecond, so the dates must match exactly,
					// unlike the calendar-day check on the main-issue path.
					if(issue.getFormat().equals("pdf") && issue.getDate().equals(mainIssue.getDate())){
						mSelectedIssue = issue;
						break;
					}
				}
				if(mSelectedIssue!=null){
					mRelatedIssues = MMApp.get().getSupplements(mSelectedIssue);
					EventCenter.addListener(mainIssue.getEventId(), this);
					EventCenter.addListener(mSelectedIssue.getEventId(), this);
					mSizeText.setText(getString(R.string.buyReadSizeTextFormat,Formats.formatFileSize(mSelectedIssue.getFileSize())));
					pdfIssueFound = true;
				}
			}
			// Fallback when the issue is already PDF or no same-date PDF exists: the given issue
			// itself is sold, without mFakeAboButton.
			if(!pdfIssueFound){
				mSelectedIssue = mainIssue;
				mSizeText.setText(getString(R.string.buyReadSizeTextFormat,Formats.formatFileSize(mainIssue.getFileSize())));
				EventCenter.addListener(mainIssue.getEventId(), this);
				mFakeAboButton.setVisibility(View.GONE);
			}
		}
		if(mSelectedIssue != null){
			// Supplement and prospect publications get fixed labels. Other publications use their
			// publication info text, falling back to a fixed default when that is null.
			if(MMApp.get().isSupplementPublication(mSelectedIssue.getPublication()))mInfoText.setText("Beilage");
			else if(MMApp.get().isProspectPublication(mSelectedIssue.getPublication()))mInfoText.setText("Prospekte");
			else{
				String erscheint = "erscheint täglich";
				if(MMApp.get().getPublicationInfo(mSelectedIssue.getPublication()) !=null){
					erscheint = MMApp.get().getPublicationInfo(mSelectedIssue.getPublication());
				}
				mInfoText.setText(erscheint);
			}
				
			
		}
		// Collects the products whose purchase state is checked. The issue's own option comes
		// first, then, when hasSupplements is true, each issue-type option of the publication's
		// purchase group, each with its own row.
		List<PurchaseOption> purchaseParts = new ArrayList<PurchaseOption>();
		if(mSelectedIssue != null){
			PurchaseOption part = mSelectedIssue.getPurchaseOption();
			if(part != null){
				purchaseParts.add(part);
				PurchaseOptionRow row = new PurchaseOptionRow(this,part);
				purchaseRows.add(row);
			}
			if(hasSupplements){ 
				for(PurchaseOption option : mSelectedIssue.getPublication().getPurchaseGroup().getPurchaseOptions()){
					
					// Only the six issue part types get a row; supplement, epaper-only and unknown
					// types are skipped.
					switch(option.getType()){
					case PurchaseOption.PART_TYPE_ISSUE_E:
					case PurchaseOption.PART_TYPE_ISSUE_P:
					case PurchaseOption.PART_TYPE_ISSUE_REGIO:
					case PurchaseOption.PART_TYPE_ISSUE_SUB:
					case PurchaseOption.PART_TYPE_ISSUE_LOKAL:
					case PurchaseOption.PART_TYPE_ISSUE_PDF:
						purchaseParts.add(option);
						PurchaseOptionRow row = new PurchaseOptionRow(this,option);
						purchaseRows.add(row);
						break;
					case PurchaseOption.PART_TYPE_BEILAGE:
						break;
					case PurchaseOption.PART_TYPE_EPAPER_ONLY:
						break;
					default:
						break;
					}		
				}
				
			}
			// With no options, no check is started and the purchase container stays empty, since
			// rows are added to it only in onPurchasesChecked.
			if(purchaseParts.size() > 0){
				PayLib payLib = PayLib.getInstance();
				List<String> productIds = PurchaseOption.getProductIds(purchaseParts);
				// StoreManager is prepared before PayLib checks the product ids. The result
				// arrives later in onPurchasesChecked.
				StoreManager.getInstance().prepare();
	    		payLib.checkPurchases(this, productIds);
	    	}
		}
		
		
		// Hides the blocking progress that onResume shows while it waits for app data.
		mBlockingProgress.setVisibility(View.GONE);
		
		
		updateIssueInfo();
		initialized = true;
		// A mode 2 screen closes right away when the archive is disabled.
		if(mMode == 2){
			if(!MMApp.get().isArchiveEnabled())((MainActivity)getActivity()).closeFragment();
		}
	}
	/**
	 * Refreshes every issue-dependent view from mSelectedIssue. It returns at once until
	 * loadBuyOptions has chosen an issue, and it can run several times: on resume, after loading
	 * and after a purchase.
	 */
	private void updateIssueInfo(){
		if(mSelectedIssue == null)return;
		
		mRegionText.setText(mSelectedIssue.getRegionName());
		// The date is split over three text views through the top, middle and bottom formats.
		mDateText.setText(Formats.formatDateTop(mSelectedIssue.getDate()));
		mDateText2.setText(Formats.formatDateMiddle(mSelectedIssue.getDate()));
		mDateText3.setText(Formats.formatDateBottom(mSelectedIssue.getDate()));
		
		mReadContainer.setVisibility(View.VISIBLE);
		mPurchaseOptionsContainer.setVisibility(View.VISIBLE);
		if(App.get().isLoggedIn())mLoginButton.setVisibility(View.GONE);
		else mLoginButton.setVisibility(View.VISIBLE);
		mPrivacyButton.setVisibility(View.VISIBLE);
		
		
		
		mTitleText.setText(getResources().getString(R.string.buy_issue));
		
		loadCover();
		
		// Rows are built now but added in a posted runnable, which checks isAdded() first so a detached
		// view is never filled.
		if(mRelatedIssues!=null && mRelatedIssues.size()>0){
			// With supplement rows the centering spacer is hidden. Without them it is shown only
			// in the tablet layout.
			mCoverCenterSpace.setVisibility(View.GONE);
			
			mSupplementContainer.setVisibility(View.VISIBLE);
			// Clearing both the container and the row list keeps repeated calls from piling up
			// duplicate rows.
			mSupplementContainer.removeAllViews();
			mSupplementRows.clear();
			for(Issue issue : mRelatedIssues){
				SupplementRow row = new SupplementRow(this,issue);
				mSupplementRows.add(row);
			}
			mSupplementContainer.post(new Runnable(){
				public void run(){
					if(!isAdded())return;
					mSupplementContainer.removeAllViews();
					for(SupplementRow row : mSupplementRows)
						mSupplementContainer.addView(row.getView());
				}
			});
		}else{
			if(MMApp.get().isTabletLayout()) mCoverCenterSpace.setVisibility(View.VISIBLE);
			mSupplementContainer.setVisibility(View.GONE);
			
			
		}
		// mode 2: the issue is already owned, offer reading instead of buying
		if(mMode == 2){
			mPurchaseOptionsContainer.setVisibility(View.GONE);
			mLoginButton.setVisibility(View.GONE);
			mFakeAboButton.setVisibility(View.GONE);
			mReadButton.setVisibility(View.VISIBLE);
			mReadButton.setEnabled(false);
			mReadButton.setText(R.string.buyReadBtn);
			
			// Registers for the selected issue's event id and applies the current download state
			// at once, so the bar and button reflect progress made before this screen opened.
			pendingEventKey = mSelectedIssue.getEventId();
			EventCenter.addListener(pendingEventKey, this);
			downloadStatus = App.get().getDownloadState(mSelectedIssue);
			updateDownloadStatus(downloadStatus);
			if(mRelatedIssues!=null && mRelatedIssues.size()>0){
				mSupplementContainer.removeAllViews();
				mSupplementRows.clear();
				for(Issue issue : mRelatedIssues){
					SupplementRow row = new SupplementRow(this,issue);
					mSupplementRows.add(row);
				}
				mSupplementContainer.post(new Runnable(){
					public void run(){
						if(!isAdded())return;
						mSupplementContainer.removeAllViews();
						for(SupplementRow row : mSupplementRows)
							mSupplementContainer.addView(row.getView());
					}
				});
			}
			
		}else{
			// Outside mode 2 the read button and download area are removed from the layout
			// entirely.
			mReadButton.setVisibility(View.GONE);
			mDownloadContainer.setVisibility(View.GONE);
		}
		
		
	}
	private void loadCover(){
		// The modified date is passed as the second argument, so a changed cover yields a new
		// request. With no cached bitmap the image starts hidden and fades in through
		// onThumbReady.
		mCoverLoader = ThumbLoader.getInstance().request(mSelectedIssue.getCoverUrl(true), Long.toString(mSelectedIssue.getLastModified().getTime()), this);
		Bitmap b = mCoverLoader.getBitmap();
		if(b == null) mCoverImage.setAlpha(0f);
		else mCoverImage.setAlpha(1f);
		mCoverImage.setImageBitmap(b);
	}
	
	

	
	
	/**
	 * Subscribes to evDocAccessUpdated, which has no branch in onEvent and so only reaches its
	 * fallback return. If app data is still missing, the load waits for evAppInitDone behind the
	 * blocking progress.
	 */
	@Override
	public final void onResume(){
		super.onResume();
		EventCenter.addListener("evDocAccessUpdated", this);

		if(App.get().getAppData() != null)											 
			loadBuyOptions();
		else{
			EventCenter.addListener("evAppInitDone",this);
			mBlockingProgress.setVisibility(View.VISIBLE);
		}
		
	
		updateIssueInfo();
		
		// A mode 2 screen whose download is already DONE closes as soon as it resumes.
		if(mMode == 2){
			if(downloadStatus != null && downloadStatus.getStatus() == DownloadState.DONE){
				((MainActivity)getActivity()).closeFragment();
			}
		}
		Tracker.trackScreen(getActivity(), "Buyscreen / Checkout");
		
	}
	/**
	 * Resets each supplement cover to the size from the dimension resources, which can differ per
	 * configuration. Rows without a cover view are skipped.
	 */
	@Override
	public final void resizeSupplementCovers() {
		super.resizeSupplementCovers();

		if (mSupplementRows != null) {
			for (SupplementRow row : mSupplementRows) {
				if (row.cover != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							getResources().getDimensionPixelSize(R.dimen.supplementCoverWidth),
							getResources().getDimensionPixelSize(R.dimen.supplementCoverHeight));
					row.cover.setLayoutParams(params);
				}
			}
		}

	}
	
	/**
	 * Binds views and empties row lists and containers, so a recreated view starts blank.
	 * Resetting initialized lets the next onResume rebuild everything for the new views.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.buyread_fragment, container, false);
		mReadContainer = v.findViewById(R.id.buyreadContainer);
		mPurchaseOptionsContainer = v.findViewById(R.id.buyPurchaseOptionsContainer);
		mPurchaseOptionsContainer.removeAllViews();
		mSupplementContainer = v.findViewById(R.id.buySupplementContainer);
		mSupplementContainer.removeAllViews();
		mSupplementRows.clear();
		purchaseRows.clear();
		
		mBackButton = v.findViewById(R.id.backBtn);
		mBackButton.setOnClickListener(this);
		
		mPrivacyButton = v.findViewById(R.id.buyPrivacyButton);
		mPrivacyButton.setOnClickListener(this);
		mFakeAboButton = v.findViewById(R.id.buyPopupFakeAboBtn);
		mFakeAboButton.setOnClickListener(this);
		
		mTitleText = v.findViewById(R.id.buyreadFragmentTitle);
		mRegionText = v.findViewById(R.id.buyreadNewspaperRegionText);
		mDateText = v.findViewById(R.id.buyreadDate);
		mDateText2 = v.findViewById(R.id.buyreadDate2);
		mDateText3 = v.findViewById(R.id.buyreadDate3);
		mSizeText = v.findViewById(R.id.buyDocSizeText);
		mInfoText = v.findViewById(R.id.buyDocInfoText);
		mLoginButton = v.findViewById(R.id.buyPopupLoginBtn);
		mLoginButton.setOnClickListener(this);
		
		mCoverCenterSpace = v.findViewById(R.id.buyreadCoverContainerCenterSpace);
				
		mCoverImage = v.findViewById(R.id.mainCover); 
		
		mCoverContainer = v.findViewById(R.id.buyCoverContainer);
		
		mBlockingProgress = v.findViewById(R.id.buyread_blockingProgress);
		
		mReadButton = v.findViewById(R.id.buyReadBtn);
		mReadButton.setOnClickListener(this);
		
		initialized = false;
		
		mDownloadContainer = v.findViewById(R.id.mainIssueDownloadContainer);
		mDownloadProgressBar = v.findViewById(R.id.mainIssueDownloadProgressBar);

		return v;
	}
	/**
	 * On success it stores the ticket with its receipt, broadcasts the purchase, refreshes access
	 * and switches to mode 2, so this same screen turns into the read and download view. A failed
	 * result changes nothing.
	 */
	@Override
	public final void onPurchaseResult(Purchase purchaseInfo, boolean success, Object resObject) {
		if(success){
			// On success resObject is expected to be a PurchaseTicket.
			PurchaseTicket ticket = (PurchaseTicket)resObject;
			App.get().addPurchase(ticket, purchaseInfo.getReceipt(), true);
			EventCenter.postEvent("evPayLibPurchaseSuccess",null);
			App.refreshDocAccess();
			String arg = null;
			Tracker.trackPurchase(purchaseInfo.getProductId(), purchaseInfo.getPrice(), purchaseInfo.getCurrency());
			mMode = 2;
			updateIssueInfo();
			// When an article id was passed in, that article is opened in the newly bought issue.
			if(getArguments()!=null){
				arg = 	getArguments().getString("buyArgArticleStringId");
				
			}
			if(arg!=null)MMApp.get().openArticle(mSelectedIssue, arg);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == mBackButton){
			((MainActivity)getActivity()).closeFragment();
		}else if(v == mPrivacyButton){
			((MainActivity)getActivity()).showInfoPage("privacy");
		}else if(v == mLoginButton){
			((MainActivity)getActivity()).showLogin(false);
		}else if(v == mFakeAboButton){
			// Closes this screen and opens the buy screen for entry 0 of the publication's issue
			// list in mode 1.
			MainActivity act = (MainActivity)getActivity();
			Issue singleIssue = mSelectedIssue.getPublication().getIssues().get(0);
			act.closeFragment();
			act.openBuyScreen(singleIssue, null, 1);
		}else if(v == mReadButton){
			// The click only acts once the download is DONE; in any other state it does nothing.
			int status = App.get().getDownloadState(mSelectedIssue).getStatus();
			if(status == DownloadState.DONE){
				((MainActivity)getActivity()).openDocument(mSelectedIssue, 0,false);
			}
		}
	}
	@Override
	public final void onPurchasesChecked(List<Purchase> purchases) {
		if(!isAdded())return;
		
		// Iterator.remove drops rows whose bindPurchases returns false without a
		// ConcurrentModificationException. Only the remaining rows are added, in a runnable posted
		// to the container.
		Iterator<PurchaseOptionRow> rowIt = purchaseRows.iterator();
		while(rowIt.hasNext()){
			PurchaseOptionRow row = rowIt.next();
			if(!row.bindPurchases(purchases))rowIt.remove();
		}
		mPurchaseOptionsContainer.post(new Runnable(){
			public void run(){
				if(!isAdded())return;
				for(PurchaseOptionRow row : purchaseRows)
					mPurchaseOptionsContainer.addView(row.getView());
			}
		});		
	}
	@Override
	public final boolean onThumbReady(ThumbRequest loader) {
		if(!isAdded())return false;
		if(loader == mCoverLoader){
			Bitmap b = loader.getBitmap();
			mCoverImage.setImageBitmap(b);
			if(b != null)mCoverImage.animate().alpha(1f);
			return true;
		}
		return false;
	}
	@Override
	public final boolean onEvent(String eventID, Object eventObject) {
		if(!isAdded())return false;
		
		if(eventID.equals("evAppInitDone")){
			loadBuyOptions();
		}else if(eventID.equals(pendingEventKey)){
			downloadStatus = (DownloadState)eventObject;
			updateDownloadStatus(downloadStatus);
			return true;
		}
		// Unhandled events fall back to the combined result of isResumed() and isVisible().
		return (isResumed() && isVisible());
	}
	
}
