/*
 * Runs an intro slideshow in a ViewPager, filled from overridable hooks for the page data, the
 * item layout and the enter button. When isAutoPlay is on, a handler runnable moves to the next
 * page every getAutoPlayTime milliseconds and wraps around. The intro ends when the enter button
 * is tapped, or when the user drags past the last page without it moving. goNext then stores a
 * completion flag in shared storage, starts getNextActivityClass and finishes this activity.
 */
package com.obreza.sdk.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BasePagerAdapter;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.HttpActivity;
import com.obreza.sdk.common.adapter.IntroduceAdapter;
import com.obreza.sdk.common.info.AppIntroduceInfo;
import com.obreza.sdk.common.info.SharedIntroduceInfo;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;

public class AppIntroduceAcivity extends HttpActivity implements BasePagerAdapter.OnItemClickListener,ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	protected IntroduceAdapter adapter;
	/**
	 * Each run calls show, which posts this runnable again, so autoplay keeps going until showNext
	 * finds an empty adapter.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			showNext();
		}
	};
	/**
	 * True only while the user is dragging. Set in onPageScrollStateChanged.
	 */
	public boolean isScrolling=false;//滚动中
	/**
	 * True when two drag callbacks in a row report the same pixel offset, as when pulling against
	 * the end of the pager.
	 */
	public boolean isStatusIdle=false;//闲置
	public int lastSelected=-1 ;//最后选中
	/**
	 * Pixel offset from the previous onPageScrolled call. It starts at -1 so the first comparison
	 * never counts as idle.
	 */
	public int lastPosition=-1;//最后一个位置

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_app_introduce;
	}
	
	@Override
	protected void initViews() {
		viewPager=(ViewPager) getView(R.id.app_pager);
		viewPager.setOnPageChangeListener(this);
		adapter=getAdapter();
		adapter.setShowEnterBtn(isShowEnterBtn());
		adapter.setLayoutResId(getLayoutResId());
		adapter.setParentView(viewPager);
		adapter.setListObject(getData());
		adapter.setOnItemClickListener(this);
		viewPager.setAdapter(adapter);;
		// Also starts the autoplay chain when isAutoPlay returns true.
		show(0);
	}
	
	protected int getAutoPlayTime(){
		return 3000;
	}
	private void show(int position){
		viewPager.setCurrentItem(position);
		if(isAutoPlay()){
			getHandler().postDelayed(runnable, getAutoPlayTime());
		}
	}
	/**
	 * Wraps to the first page after the last. For example, with 3 pages on index 2, (2+1)%3 gives
	 * 0.
	 */
	private void showNext(){
		int position=viewPager.getCurrentItem();
		int size=adapter.getCount();
		if(size>0){
			position++;
			position=position%size;
			show(position);
		}
	}
	
	@Override
	protected void setViewData() {
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,int... progressParams) {
		
	}
	protected IntroduceAdapter getAdapter(){
		return new IntroduceAdapter<AppIntroduceInfo>(this);
	}
	/**
	 * Builds one item per resource id, in order. Null or no ids gives an empty list.
	 */
	public ArrayList<AppIntroduceInfo> getDataFromRes(int...imageResId){
		ArrayList<AppIntroduceInfo> data=new ArrayList<AppIntroduceInfo>();
		if(imageResId==null ||imageResId.length<=0){
			return data;
		}
		for(int i=0;i<imageResId.length;i++){
			AppIntroduceInfo info=new AppIntroduceInfo();
			info.imageResId=imageResId[i];
			data.add(info);
		}
		return data;
	}
	
	public <T extends AppIntroduceInfo>ArrayList<T> getData(){
		return null;
	}
	
	public boolean isAutoPlay(){
		return false;
	}
	public boolean isShowEnterBtn(){
		return false;
	}
	public int getLayoutResId(){
		return R.layout.item_app_introduce;
	}
	
	public Class getNextActivityClass(){
		return null;
	}
	
	/**
	 * Loads the stored SharedIntroduceInfo under its class-name key, or makes a new one. It runs
	 * initCode, marks it done and writes it back under the same key.
	 */
	public void onAfterIntroduce(){
		BaseSharedUtil sharedUtil=new BaseSharedUtil(this);
		SharedIntroduceInfo info=sharedUtil.getObject("com.obreza.sdk.common.info.SharedIntroduceInfo", SharedIntroduceInfo.class);
		if(info==null){
			info=new SharedIntroduceInfo();
		}
		info.initCode(this);
		info.hasDone=true;
		BaseSharedUtil newSharedUtil=new BaseSharedUtil(this);
		newSharedUtil.setObject("com.obreza.sdk.common.info.SharedIntroduceInfo", info);
	}
	@Override
	public void onItemClick(BasePagerAdapter<? extends Object> adapter,
			View itemView, View clickView, int position) {
		// Only the enter button leaves the intro; clicks elsewhere on a page do nothing.
		if(clickView.getId()==R.id.item_app_instroduce_btn_view){
			goNext();
		}
	}
	public void goNext() {
		// Completion is recorded before the next activity starts and this one finishes.
		onAfterIntroduce();
		goActivity(getNextActivityClass(), new Bundle());
		finish();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if(state==ViewPager.SCROLL_STATE_DRAGGING){
			isScrolling=true;
		}else{
			isScrolling=false;
		}
		if(state==ViewPager.SCROLL_STATE_IDLE){
			// Leaves only if the last drag stalled and the last selected page is the final one.
			// For example, with 4 pages, lastSelected 3 gives 3+1==4.
			if(isStatusIdle&&adapter.getCount()==lastSelected+1){
				goNext();
			}
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(isScrolling){
			System.out.println("right:arg2:arg1:arg0="+positionOffsetPixels+"#"+positionOffset+"#"+position);
			// A changing offset means the page really moved, so the user is not pulling against
			// the end.
			if(lastPosition>positionOffsetPixels){
				//向右划
				isStatusIdle=false;
			}else if(lastPosition<positionOffsetPixels){
				//向左划
				isStatusIdle=false;
			}else{
				isStatusIdle=true;
			}
		}
		
		// Updated on every callback, even when not dragging, so the next drag compares against a
		// fresh value.
		lastPosition=positionOffsetPixels;
	}
	@Override
	public void onPageSelected(int index) {
		lastSelected=index;
	}
}
