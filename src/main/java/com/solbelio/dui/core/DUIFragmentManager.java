/*
 * Keeps a single stack of FragmentRecord pages shown in one container view of the activity and
 * runs all navigation as support-library fragment transactions. init must run first; the
 * navigation methods log and do nothing while no activity is set, and getFragmentManager fetches
 * the manager from that activity when needed. The open methods create a record, ask DUI.loadUI for
 * the page's Model, and only in the callback build one transaction that adds the new fragment,
 * removes, hides or detaches older ones and pushes the record. The back methods pop records and
 * reattach, show or rebuild whichever page ends up on top, while disposeStackFragment limits how
 * many lower pages keep a fragment.
 */
package com.solbelio.dui.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.utils.FragmentTransitionAnim;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class DUIFragmentManager {
	/**
	 * Retention limit used by disposeStackFragment. Example: with 8 records on the stack while a
	 * ninth opens, the record at index 0 loses its fragment, so the eight newest records still
	 * hold one.
	 */
	private static final int FRAGMENT_MAX_KEEP_COUNT = 8;//最高保持8个fragment
	private static final int FRAGMENT_MAX_ADDED_COUNT = 1;//最大同时存在1个fragment
	/**
	 * Created on the first call to get() and shared from then on.
	 */
	private static DUIFragmentManager instance = null;
	/**
	 * Cleared by release and fetched again from the activity by getFragmentManager.
	 */
	private FragmentManager fm;	// fragment manager
	private int containerViewId;	// 主fragment的容其id
	private Activity mActivity;
	/**
	 * The top record is the visible page; lower records may hold a null fragment after trimming
	 * and are rebuilt when revealed.
	 */
	private Stack<FragmentRecord> stack = new Stack<FragmentRecord>();	// fragment的堆栈记录
	/**
	 * Keyed by view id and held weakly, so a registered container can still be collected and then
	 * reads back as null.
	 */
	private SparseArray<WeakReference<View>> globalFragmentContainers;
	/**
	 * Set to true before each loading open starts, and checked by those opens so that a second
	 * open is ignored while it is true.
	 */
	private boolean isLoading;
	/**
	 * Static guard for back(business, ...): a second call with the same business returns true
	 * without popping, until the five-argument openFragment clears it.
	 */
	private static BusinessSuper lastBusiness;
	
	private DUIFragmentManager() {}
	
	// 瘦身某个fragment
	private void clearChildFragment(BaseFragment fragment) {
		List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
		if (fragments != null) {
			FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
		}
	}
	
	// 对显示remove、挂起detach的fragment处理
	private void disposeStackFragment(FragmentTransaction ft) {
		int index = stack.size() - 1;
		
		if (index >= 0) {
			BaseFragment fragment = stack.get(index).getFragment();
			if( fragment != null && fragment.isAdded()){
				if( fragment.foreverHide ){
					ft.hide(fragment);
					DUI.logInfo("---disposeStackFragment  hide 1");
				}else{
					ft.detach(fragment);
				}
			}
		}
		
		index = stack.size() - ( FRAGMENT_MAX_KEEP_COUNT );
		if (index >= 0) {// 超过一定的个数,对底部fragment进行detach或remove操作
			FragmentRecord record = stack.get(index);
			BaseFragment fragment = record.getFragment();
			if (fragment != null) {
				if( fragment.foreverKeep ){
					ft.detach(fragment);
				}else{
					ft.remove(fragment);
					record.setFragment(null);
				}
			}
		}
	}
	
	/**
	 * Not synchronized, so it relies on being called from one thread.
	 */
	public static DUIFragmentManager get() {
		if(instance == null) {
			instance = new DUIFragmentManager();
		}
		return instance;
	}
	/**
	 * Linear search of the stack from the bottom; a null id returns false.
	 */
	private boolean hasModel( String modelID ){
		if( modelID == null ){
			return false;
		}else{
			for( FragmentRecord record : stack ){
				if( modelID.equals( record.modelID ) ){
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * 打开fragment，当replaceCount>0会清除相应个数的fragment
	 */
	private void openFragment( final String modelID, final int animType, final Bundle params, final int replaceCount ){
		if( modelID == null ){
			DUI.logInfo("openFragment fail, modelID is null");
		}else if ( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager -> openFragment(String modelID, int animType, Bundle params, final int replaceCount) verifyInit fail.");
		}else if ( isLoading ) {
			return;
		} else {
			// The record builds its fragment right away, so getFragment is non-null inside the
			// callback.
			final FragmentRecord record = FragmentRecord.createRecord( modelID, animType, params, true );
			// Set before the asynchronous load so that a repeated tap cannot start a second open.
			setLoading( true );
			DUI.loadUI( modelID, new CallBack() {

				@Override
				public void call(Object... args) {
					Model model = (Model) args[0];
					// The model is attached before the fragment is added, so it is in place when
					// the fragment's lifecycle starts.
					record.getFragment().model = model;
					if( getFragmentManager() == null ){
						return;
					}
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.setCustomAnimations( record.getGoEnterAnim(), record.getGoExitAnim() );

					// The stack may be empty when the load completes, and a trimmed record holds no
					// fragment.
					Fragment fragment = stack.isEmpty() ? null : stack.peek().getFragment();
					for( int i = 0; i < replaceCount && !stack.isEmpty(); i++ ){
						// Only added fragments are removed; a trimmed record has no fragment, and
						// its record is just popped.
						if( fragment != null && fragment.isAdded() ){
							ft.remove( fragment );
						}
						stack.pop();
						if( stack.isEmpty() ){
							fragment = null;
						}else{
							fragment = stack.peek().getFragment();
						}
					}

					if( !record.getFragment().isAdded() ){
						ft.add( containerViewId, record.getFragment() );
					}

					// On a replace, the page left underneath is not hidden or trimmed and stays
					// attached below the new one.
					if( !(replaceCount > 0) ){
						disposeStackFragment( ft );
					}

					ft.commitAllowingStateLoss();
					// The push happens after disposeStackFragment, so that method still sees the
					// previous top as the top of the stack.
					stack.push( record );
				}
			});
			// Logged right after the load starts, so the count does not yet include the new record
			// when the callback runs later.
			printStackSize();
		}
	}
	private void printStackSize(){
		DUI.logInfo( "DUIFragmentManager -> stack size=" + stack.size() );
	}
	private boolean verifyInit() {
		return mActivity != null;
	}
	/**
	 * Hands the back press to the top page's DUIFragment.back; returns false when the stack is
	 * empty or the top has no fragment.
	 */
	public boolean back(){
		BaseFragment fragment = getTopFragment();
		if( fragment != null ){
			return ((DUIFragment)fragment).back();
		}else{
			return false;
		}
	}
	/**
	 * 点击返回，触发当前移除界面的执行逻辑：移出当前界面，显示下一个界面
	 */
	public boolean back( BusinessSuper business, boolean execBackListener, Bundle backParams ){
		boolean back = false;
		if (!verifyInit()) {
			DUI.logInfo("DUIFragmentManager -> back(BusinessSuper business, boolean execBackListener, Bundle backParams) verifyInit fail.");
		} else {
			if( business == lastBusiness ){
				DUI.logInfo("---back  back true last = " + lastBusiness.toString() );
				return true;
			}else{
				lastBusiness = business;
			}
			if (stack.size() > 1) {
				DUI.logInfo("---back  back size = " + stack.size() );
				if( getFragmentManager() == null ){
					return false;
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				FragmentRecord removingRecord = stack.pop();// 移除的Fragment
				FragmentRecord holdingRecord = stack.peek();// 保留的Fragment

				// The back params are stored on the page that becomes visible; setBackParams also
				// raises its execBackListener flag.
				if( execBackListener ){
					holdingRecord.setBackParams( backParams );
				}

				// The closing record's back animations are used for the whole transaction.
				ft.setCustomAnimations(removingRecord.getBackEnterAnim(), removingRecord.getBackExitAnim() );
				ft.remove( removingRecord.getFragment() );
				back = true;

				// A page detached by disposeStackFragment is reattached, and a foreverHide page
				// that was hidden is shown again.
				if( holdingRecord.hasFragment() ){
					BaseFragment fragment = holdingRecord.getFragment();
					if( !fragment.isAdded() ) {
						ft.attach(fragment);
						DUI.logInfo("---back  back add 1");
					} else if(fragment.isHidden()){
						DUI.logInfo("---back  back show 1");
						ft.show(fragment);
					}
				}else{
					// detach or destroy掉的view可能会出现这个情况
					holdingRecord.generateFragment();
					Fragment f = holdingRecord.getFragment();
					if( !f.isAdded() ){
						DUI.logInfo("---back  back add 2");
						ft.add( containerViewId, holdingRecord.getFragment() );
					}
				}
				ft.commitAllowingStateLoss();
				printStackSize();
			}else{
				DUI.logInfo("---back  back size < 1");
			}
		}
		return back;
	}
	/**
	 * 打开新的fragment，若栈中已有该modelID，则同时移除它及其上方的fragment
	 */
	public void backAndOpenNew( String modelID, Bundle rightArgs ) {
		int replaceCount = 0;
		
		if( !stack.isEmpty() ){
			int index = stack.size() - 1;
			int count = 0;
			for( ; index >= 0; index-- ){
				count++;
				FragmentRecord record = stack.get( index );
				if( record.modelID.equals( modelID ) ){
					replaceCount = count;
					break;
				}
			}
		}
		openFragment( modelID, 2, rightArgs, replaceCount );
	}
	/**
	 * 返回某个fragment，并且对中途fragment进行remove释放
	 */
	public void backToFragment(String modelID) {
		if ( modelID == null ) {
			DUI.logInfo("backToFragment fail, modelID is null");
		}else if ( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager -> backToFragment(String modelID) verifyInit fail.");
		} else {
			FragmentRecord record = stack.peek();
			if (!record.modelID.equals(modelID)) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				if( getFragmentManager() == null ){
					return;
				}
				// The top record's back animations apply to every removal in this transaction.
				ft.setCustomAnimations( record.getBackEnterAnim(), record.getBackExitAnim());
				
				// Pops until the requested page is on top; if it is absent the loop empties the
				// stack.
				do {
					if( record.hasFragment() ){
						ft.remove( record.getFragment() );
					}
					stack.pop();
					record = stack.isEmpty() ? null : stack.peek();
				} while ( record != null && !record.modelID.equals(modelID) );
				
				// When the target page was found it is reattached, shown or rebuilt in the same
				// way as in back.
				if( !stack.isEmpty() ){
					if( record.hasFragment() ){
						Fragment f = record.getFragment();
						if( !f.isAdded() ) {
							ft.attach( f );
						}else if( f.isHidden() ){
							ft.show( f );
							DUI.logInfo("---back  back show 2");
						}
						ft.commitAllowingStateLoss();
					}else{
						// detach or destroy掉的view可能会出现这个情况
						record.generateFragment();
						Fragment f = record.getFragment();
						if( !f.isAdded() ){
							ft.add( containerViewId, record.getFragment() );
						}
						ft.commitAllowingStateLoss();
					}
				}else{
					DUI.logInfo("backToFragment fail, \u6808\u4e2d\u6ca1\u627e\u5230\u5b58\u5728\u7684\u9875\u9762");
				}
			}else{
				DUI.logInfo("\u5f53\u524d\u5df2\u7ecf\u662f\u8be5\u9875\u9762\u4e86 modelID=" + modelID );
			}
		}
	}
	/**
	 * 主动删除所有fragment
	 */
	public void closeAllAndOpenFragment(String modelID, Bundle args) {
		if ( modelID == null ) {
			DUI.logInfo("clearAndOpenFragment fail, modelID is null");
		}else if ( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager ->closeAllAndOpenFragment(String modelID, Bundle params) verifyInit fail.");
		} else if ( getFragmentManager() == null ){
			return;
		} else {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			/* remove all fragment and change animation */
			FragmentRecord record;
			do {
				record = stack.peek();
				if( record.hasFragment() ){
					ft.remove( record.getFragment() );
				}
				stack.pop();
			} while ( !stack.isEmpty() );
			
			record = FragmentRecord.createRecord( modelID, FragmentTransitionAnim.ANIM_TYP_HORIZONTAL, args, true);
			ft.setCustomAnimations( record.getGoEnterAnim(), record.getGoExitAnim() );
			if( !record.getFragment().isAdded() ){
				ft.add( containerViewId, record.getFragment());
			}
			ft.commitAllowingStateLoss();
			stack.push( record );
		}
	}
	/**
	 * Returns null when nothing is registered under that id or when the view has been collected.
	 */
	public View findGlobalFragmentContainerById(int id) {
		if( globalFragmentContainers == null ){
			return null;
		}
		WeakReference<View> viewRef = globalFragmentContainers.get( id );
		if (viewRef != null) {
			return viewRef.get();
		}
		return null;
	}
	public Activity getActivity() {
		return mActivity;
	}
	/**
	 * Needs init to have run, because it looks up the container view in the activity.
	 */
	public ViewGroup getAllFragmentParentView() {
		View view = getActivity().findViewById(containerViewId);
		return (ViewGroup) view.getParent();
	}
	/**
	 * The activity must be a MainActivity, because of the cast; returns null while no activity is
	 * set.
	 */
	public FragmentManager getFragmentManager() {
		if( fm == null && mActivity != null ){
			fm = ((MainActivity)mActivity).getSupportFragmentManager();
		}
		return fm;
	}
	/**
	 * Returns the live stack rather than a copy, so changes by a caller alter navigation.
	 */
	public Stack getFragmentStack() {
		return stack;
	}
	/**
	 * 获得前一个fragment
	 */
	public DUIFragment getPrevFragment() {
		if (!stack.isEmpty() && stack.size() != 1) {
			FragmentRecord record = stack.get(stack.size() - 2);
			if (record != null && record.hasFragment()) {
				return (DUIFragment) record.getFragment();
			}
		}
		return null;
	}
	public BaseFragment getTopFragment(){
		BaseFragment fragment;
		if (stack.isEmpty()) {
			return null;
		}
		final FragmentRecord record = stack.peek();
		if (record == null) {
			return null;
		}
		fragment = record.getFragment();
		return fragment;
	}
	/**
	 * True when any record on the stack still holds a fragment marked foreverKeep.
	 */
	public boolean hasMainFragment() {
		if (stack.isEmpty()) {
			return false;
		} else {
			for (FragmentRecord record : stack) {
				BaseFragment fragment = record.getFragment();
				if (fragment != null && fragment.foreverKeep) {
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * 初始化
	 * @param act
	 * @param containerViewId
	 */
	public void init(Activity act, int containerViewId) {
		mActivity = act;
		if (mActivity != null) {
			fm = ((MainActivity)mActivity).getSupportFragmentManager();
		}
		this.containerViewId = containerViewId;
	}
	/**
	 * 打开Fragment，可以明确是不是需要覆盖当前View；如果已经存在指定ModelID的View则做回退操作
	 * 
	 * @param modelID
	 * @param animType
	 * @param params
	 * @param replace
	 * @param backOld
	 */
	public void openFragment( final String modelID, final int animType, final Bundle params, final boolean replace, boolean backOld) {
		if ( modelID == null ) {
			DUI.logInfo("openFragment fail, modelID is null");
		}else if( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager -> openFragment(String modelID, int animType, Bundle params, final boolean replace, boolean backOld) verifyInit fail.");
		} else {
			// Any new navigation clears the duplicate-back guard, so the next back call works
			// again.
			lastBusiness = null;
			if ( backOld && hasModel( modelID ) ) {
				backToFragment( modelID );
			} else if ( isLoading ) {
				return;
			} else {
				final FragmentRecord record = FragmentRecord.createRecord( modelID, animType, params, true );
				setLoading( true );
				DUI.loadUI( modelID, new CallBack() {

					@Override
					public void call(Object... args) {
						Model model = (Model) args[0];
						// When the model is null the method returns before any transaction, and
						// the record is never pushed.
						if( model == null ){
							DUI.logInfo("DUI Model get fail.");
							return;
						}
						record.getFragment().model = model;
						if( getFragmentManager() == null ){
							return;
						}
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.setCustomAnimations( record.getGoEnterAnim(), record.getGoExitAnim() );
						// With an empty stack, replace has no effect and the page is simply added.
						if( !stack.empty() ){
							BaseFragment fragment = stack.peek().getFragment();
							if( replace ){
								ft.remove( fragment );
								stack.pop();
							}
						}
						if( !record.getFragment().isAdded() ){
							ft.add( containerViewId, record.getFragment() );
						}
						if( !replace ){
							disposeStackFragment( ft );
						}
						ft.commitAllowingStateLoss();
						stack.push( record );
					}
				});
			}
			printStackSize();
		}
	}
	
	/**
	 * 打开fragment，已存在则回退到该fragment
	 */
	public void openFragment(String modelID, Bundle rightArgs) {
		openFragment( modelID, 2, rightArgs, false, true );
	}
	/**
	 * 打开新的fragment，删除已有的此类型fragment，保持唯一性
	 */
	public void openFragmentAndRemoveOld(final String modelID, final int animType, final Bundle params ) {
		if ( modelID == null ) {
			DUI.logInfo("openFragmentAndRemoveOld fail, modelID is null");
		} else if ( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager -> openFragmentAndRemoveOld(String modelID, int animType, Bundle params) verifyInit fail.");
		} else if ( isLoading ) {
			return;
		} else {
			final FragmentRecord record = FragmentRecord.createRecord( modelID, animType, params, true );
			setLoading( true );
			DUI.loadUI( modelID, new CallBack() {

				@Override
				public void call(Object... args) {
					Model model = (Model) args[0];
					record.getFragment().model = model;
					if( getFragmentManager() == null ){
						return;
					}
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.setCustomAnimations( record.getGoEnterAnim(), record.getGoExitAnim() );
					int remove = 0;
					// Worked out before the loop, because the loop may remove the top record.
					boolean topMatches = !stack.isEmpty() && stack.peek().modelID.equals( modelID );
					if( !stack.isEmpty() ){
						// Walks downward, so removing an entry only shifts indices that have
						// already been visited.
						for( int index = stack.size() - 1; index >= 0; index-- ){
							FragmentRecord pRecord = stack.get( index );
							if( pRecord.modelID.equals( modelID ) ){
								if( pRecord.hasFragment() ){
									Fragment fragment = pRecord.getFragment();
									if( fragment.isAdded() ){
										ft.remove( fragment );
									}
								}
								stack.remove( pRecord );
								remove++;
							}
						}
					}
					if( !record.getFragment().isAdded() ){
						ft.add( containerViewId, record.getFragment() );
					}
					// When the top page was itself an older copy it is already removed, so nothing
					// needs covering or trimming.
					if( !topMatches ){
						disposeStackFragment( ft );
					}
					ft.commitAllowingStateLoss();
					stack.push( record );
				}
			});
			printStackSize();
		}
	}
	/**
	 * 打开一个fragment，具有唯一性，打开新的同时，把其他的同类型fragment全部删除
	 */
	public void openFragmentAndRemoveOld(String modelID, Bundle rightArgs) {
		openFragmentAndRemoveOld(modelID, 2, rightArgs);
	}
	/**
	 * Adds on top of whatever the stack holds, without the isLoading check, without setting
	 * isLoading and without hiding or trimming older pages.
	 */
	public void openMainFragment(String modelID) {
		if ( !verifyInit() ) {
			DUI.logInfo("DUIFragmentManager -> openMainFragment() verifyInit fail.");
		} else {
			final FragmentRecord record = FragmentRecord.createRecord( modelID, FragmentTransitionAnim.ANIM_TYP_NON );
			DUI.loadUI( modelID, new CallBack() {

				@Override
				public void call(Object... args) {
					Model model = (Model) args[0];
					if( model == null ){
						DUI.logInfo("DUI Model get fail.");
						return;
					}
					record.getFragment().model = model;
					if( getFragmentManager() == null ){
						return;
					}
					getFragmentManager().beginTransaction().setCustomAnimations( record.getGoEnterAnim(), record.getGoExitAnim() ).add( containerViewId, record.getFragment() ).commitAllowingStateLoss();
					stack.push( record );
				}
			});
		}
	}
	public void openNewFragment( String modelID, Bundle rightArgs ) {
		openFragment( modelID, 2, rightArgs, false, false );
	}
	/**
	 * Keyed by v.getId(); views with no id all share View.NO_ID and replace one another.
	 */
	public void registeGlobalFragmentContainer(View v) {
		if( v == null ){
			return;
		}
		if (globalFragmentContainers == null) {
			globalFragmentContainers = new SparseArray<WeakReference<View>>();
		}
		globalFragmentContainers.put(v.getId(), new WeakReference<View>(v));
	}
	/**
	 * Makes verifyInit fail until init runs again. isLoading, lastBusiness and the registered
	 * containers are kept.
	 */
	public void release() {
		fm = null;
		stack.clear();
		mActivity = null;
		containerViewId = 0;
	}
	/**
	 * Pops the current top and opens the new page in its place, with animation type 2.
	 */
	public void replaceFragment( String modelID, Bundle rightArgs ) {
		openFragment( modelID, 2, rightArgs, true, false );
	}
	public void replaceFragment( String modelID, Bundle rightArgs, int replaceCount) {
		openFragment( modelID, 2, rightArgs, replaceCount );
	}
	/**
	 * No method here sets it back to false, so loading opens stay blocked until some caller passes
	 * false.
	 */
	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	public void unRegisteGlobalFragmentContainer(View v) {
		if( v == null ){
			return;
		}
		if (globalFragmentContainers == null) {
			return;
		}
		globalFragmentContainers.remove( v.getId() );
	}
}
