/*
 * Hosts a two-page search screen: a pager holding a SearchPage at index 0 and a SearchResultPage
 * at index 1, with an input bar above it. Typed text passes through a watcher that rejects emoji
 * and switches the cancel button between clearing the input and closing the screen. The keyboard's
 * search key calls search(), which records the query in a comma-joined SharedPreferences history,
 * sets the title, swaps the input bar for a back button by animation and moves the pager to the
 * result page. Each page change hands the last query to the newly selected page's update(). The
 * back button and the hardware back key run the reverse animation and step back toward the first
 * page.
 */
package cc.lorletix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lorletix.R;
import cc.lorletix.ui.page.BasePage;
import cc.lorletix.ui.page.search.SearchPage;
import cc.lorletix.ui.page.search.SearchResultPage;
import cc.lorletix.util.EmojiUtil;
import cc.lorletix.util.StatusBarUtils;
import cc.lorletix.util.Util;

import com.example.librarythinktank.ui.view.NosrollViewPager;
import com.example.librarythinktank.util.LogUtil;
import com.example.librarythinktank.util.ResourcesUtil;
import com.example.librarythinktank.util.StringUtil;
import com.example.librarythinktank.util.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_title;
	private RelativeLayout rl_back;
	private ImageView iv_back;
	private TextView tv_title;
	
	private LinearLayout ll_search;
	private EditText et_input;
	private TextView tv_search_cancel;
	private ImageView iv_search;
	
	/**
	 * Last submitted query; null until search() first runs, and passed to every page as it becomes
	 * selected.
	 */
	private String searchStr;
	/**
	 * True while the input holds text; decides whether the cancel button clears the input or
	 * finishes the activity.
	 */
	private boolean searchFlag;

	private NosrollViewPager nvp_content;
	
	/**
	 * Pages in pager order: index 0 is the search page, index 1 the result page.
	 */
	private List<BasePage> pages;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        StatusBarUtils.setViewMarginToStatusBarHeight(getApplicationContext(), rl_title);
        
        initView();
        
        //定义适配器
        initPage();
        
        // Runs after initView so that et_input is already bound when the keyboard is opened on it.
        Util.showSoftKeyboard(this, et_input);
    }

    private void initView() {
    	
    	rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back.setOnClickListener(this);
        
        // The back button starts at half size and invisible; searchAnimator grows it to full size,
        // and searchBackAnimator returns it to exactly this state.
        ViewHelper.setScaleX(rl_back, 0.5f);
        ViewHelper.setScaleY(rl_back, 0.5f); 
        ViewHelper.setAlpha(rl_back, 0.0f);
    	
    	iv_search = (ImageView) findViewById(R.id.iv_activity_search);
    	iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    	
    	ll_search = (LinearLayout) findViewById(R.id.ll_search);
    	et_input = (EditText) findViewById(R.id.et_input);
    	tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
    	
    	nvp_content = (NosrollViewPager) findViewById(R.id.nvp_content);
    	
    	tv_search_cancel.setOnClickListener(this);
    	
    	// Filters emoji out of typed or pasted text. beforeTextChanged snapshots the text and
    	// cursor, onTextChanged inspects the inserted range, and on a hit the snapshot is
    	// restored. resetText marks the nested callbacks fired by that restoring setText, so they
    	// neither overwrite the snapshot nor filter again.
    	et_input.addTextChangedListener(new TextWatcher() {
            private String inputAfterText;
            private int cursorPos;
            private boolean resetText;
            
            @Override  
            public void afterTextChanged(Editable s) { 
            	
            	// Empty input turns the button into Cancel, which leaves the screen; any text
            	// turns it into Clear.
            	if(StringUtil.isEmpty(s.toString())){

            		searchFlag = false;

    				tv_search_cancel.setText(ResourcesUtil.getString(R.string.btn_cancel));
            	}
            	else{
            		searchFlag = true;
            		
    				tv_search_cancel.setText(ResourcesUtil.getString(R.string.btn_clear));
            	}
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            	
                // Skipped during a restore, so the snapshot still holds the text from before the
                // emoji was inserted.
                if (!resetText) {  
                    cursorPos = et_input.getSelectionEnd();  
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了  
                    inputAfterText = s.toString();  
                }  
            }  
            @Override  
            public void onTextChanged(CharSequence s, int start,  
                    int before, int count) {  
            	
            	CharSequence tempContentEmoji  = null;
                if (!resetText) {  
                    if (count >= 2) {//表情符号的字符长度最小为2  
                        // Guards the subSequence below, since the inserted range starts at the
                        // cursor saved before the change. Example: "ab" with the cursor at 2 and a
                        // two-char emoji pasted gives count 2 and length 4, so range 2..4 is
                        // checked.
                        if (s.length() >= cursorPos + count) {  
                      
                        	tempContentEmoji = s.subSequence(cursorPos, cursorPos + count);  

                            if (EmojiUtil.containsEmoji(tempContentEmoji.toString())) {  
                                resetText = true;  
                                //是表情符号就将文本还原为输入表情符号之前的内容  
                                
                                ToastUtils.showInCenter(ResourcesUtil.getString(R.string.emoji));
                                // This setText fires the watcher again while resetText is true;
                                // the nested onTextChanged takes the else branch and clears the
                                // flag, so the next real edit is filtered normally.
                                et_input.setText(inputAfterText);  
                                CharSequence text = et_input.getText();  
                                // Puts the cursor at the end of the restored text.
                                if (text instanceof Spannable) {  
                                    Spannable spanText = (Spannable) text;  
                                    Selection.setSelection(spanText, text.length());  
                                }  
                            }  
                        }  
                    }  
                } else {  
                    resetText = false;  
                }  
            }  
        });  
    	
        
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// Only the keyboard's search key is handled here. An empty or all-space query just
				// shows a toast, and both branches return true to consume the action; other
				// actions return false so default handling runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {

					String str = et_input.getText().toString().trim();
					if(StringUtil.isEmpty(str)){

						ToastUtils.showInCenter(ResourcesUtil.getString(R.string.search_input_empty));
						return true;
					}
					else{

						search(str);
						return true;
					}
            	}
				
				return false;
			}
		});
    }
    
    private void initPage() {
    	// A reused list is cleared first, so calling this again doesn't stack duplicate pages.
    	if(pages == null){

    		pages = new ArrayList<BasePage>();
    	}else{

    		pages.clear();
    	}
    	
    	pages.add(new SearchPage(this));
    	pages.add(new SearchResultPage(this));
    	
		//与ViewPager绑定  
		nvp_content.setAdapter(new MyPageAdapter()); 
		
		nvp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				LogUtil.eY("nvp_content.setOnPageChangeListener");
				// Passes the current query, null before the first search, to whichever page became
				// selected: the result page when search() moves to it, the search page when going
				// back.
				pages.get(position).update(searchStr);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
    
    /**
     * Each page's own View serves as the pager's key object: instantiateItem adds it and returns
     * it, isViewFromObject compares by identity, and destroyItem removes it.
     */
    class MyPageAdapter extends PagerAdapter{  
		  
	    @Override  
	    public int getCount() {  
	    	// Reports zero pages if the list has not been built.
	    	return pages == null ? 0 : pages.size();
	    }  
	      
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	    	
	    	BasePage basePage = pages.get(position);  
	    	   
	    	View view = basePage.getView();  
	    	
	    	container.addView(view);  
	    	
	    	return view;  
	    }  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
	        container.removeView((View) object);  
	    }  
	}  
    
    public void search(String str){
    	
    	Util.hideSoftKeyboard(this);
    	
    	// Stored before the page change at the end, because onPageSelected reads it to update the
    	// result page.
    	this.searchStr = str;
    	
    	String content = str;
    	
    	String history = getHistory();
    	// History is one comma-separated string; a query is appended only if no stored entry
    	// equals it exactly, so a repeat isn't recorded twice.
    	if(history == null){
    		
    		putHistory(content);
		}
    	else{
    		String[] split = history.split(",");
        	List<String> list = Arrays.asList(split);
        	if(!list.contains(content)){
    			
        		putHistory(content);
        	}
    	}
    	
    	String titleStr = content;
    	// Long queries are cut for the title: more than 8 characters keeps the first 7 plus an
    	// ellipsis, so "abcdefghij" becomes "abcdefg…", while an 8-character query shows whole.
    	if(content.length() > 8){
			titleStr = new StringBuilder().append(content.substring(0, 7)).append("…").toString();
		}
    	tv_title.setText(new StringBuilder().append(ResourcesUtil.getString(R.string.search)).append("\"").append(titleStr).append("\"").toString());
		
		searchAnimator();
		
		// Switching to page 1 triggers onPageSelected, which hands searchStr to the result page.
		nvp_content.setCurrentItem(1);
    }
    
    /**
     * Swaps the input bar for the back button over 350 ms: the bar fades out while growing to
     * 1.5x, and the back button grows to full size and fades in.
     */
    private void searchAnimator(){
    	
    	// A view's animator keeps its listener: the one searchBackAnimator set on ll_search is cleared.
    	ViewPropertyAnimator.animate(ll_search).alpha(0.0f).setDuration(350).setListener(null).start();
    	ViewPropertyAnimator.animate(ll_search).scaleX(1.5f).setDuration(350).start();
    	ViewPropertyAnimator.animate(ll_search).scaleY(1.5f).setDuration(350).start();
    	
    	ViewPropertyAnimator.animate(rl_back).scaleX(1.0f).setDuration(350).start();
    	ViewPropertyAnimator.animate(rl_back).scaleY(1.0f).setDuration(350).start();
    	ViewPropertyAnimator.animate(rl_back).alpha(1.0f).setDuration(350).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

				// Made visible at the start so the fade-in can be seen; at the end the input bar
				// is taken out of layout with GONE.
				rl_back.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				
				rl_back.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
		}).start();
    }
    
	/**
	 * Reverses searchAnimator, returning the back button to the half-size, invisible state set in
	 * initView and the input bar to full size and opacity.
	 */
	private void searchBackAnimator(){

		// A view's animator keeps its listener: the one searchAnimator set on rl_back is cleared.
		ViewPropertyAnimator.animate(rl_back).alpha(0.0f).setDuration(350).setListener(null).start();
		ViewPropertyAnimator.animate(rl_back).scaleX(0.5f).setDuration(350).start();
		ViewPropertyAnimator.animate(rl_back).scaleY(0.5f).setDuration(350).start();
		
		ViewPropertyAnimator.animate(ll_search).scaleX(1.0f).setDuration(350).start();
		ViewPropertyAnimator.animate(ll_search).scaleY(1.0f).setDuration(350).start();
		ViewPropertyAnimator.animate(ll_search).alpha(1.0f).setDuration(350).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				
				ll_search.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {

				ll_search.setVisibility(View.VISIBLE);
				// The back button leaves layout only after the bar is fully shown again.
				rl_back.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
		}).start();
	}
    
    /**
     * Reads the comma-joined history, or null if nothing was ever saved.
     */
    private String getHistory(){
    	
    	SharedPreferences sp = getApplicationContext().getSharedPreferences("history", Context.MODE_PRIVATE);
    	String history = sp.getString("history", null);
    	
    	return history;
    }
    
    /**
     * Re-reads the stored string and appends a comma plus search, or stores search alone when
     * there is none; commit writes synchronously before returning.
     */
    private void putHistory(String search){
    	
    	SharedPreferences sp = getApplicationContext().getSharedPreferences("history", Context.MODE_PRIVATE);
    	String history = sp.getString("history", null);
    	
    	SharedPreferences.Editor edit = sp.edit();
    	
    	if(history != null){
			edit.putString("history", new StringBuilder(history).append(",").append(search).toString());
		}
    	else{
    		edit.putString("history", search);
		}
    	
    	edit.commit();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:

			// Same steps as the hardware back key: reverse animation, then back to the search
			// page.
			searchBackAnimator();
			
			nvp_content.setCurrentItem(0);
			break;
		// The same button acts as Clear when there is text, and clearing it flips searchFlag back
		// through the watcher. When the input is empty it acts as Cancel, hiding the keyboard and
		// closing.
		case R.id.tv_search_cancel:

			if(searchFlag){
				
				et_input.setText("");
			}else{
				
				Util.hideSoftKeyboard(this);
				
				finish();
			}
			
			break;
		}
	}
	
	//由回退键退出
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	boolean flag;
    	
        // On the result page, back steps to the previous page instead of leaving. On the first
        // page, or for other keys, default handling applies, which closes the activity on back.
        if (KeyEvent.KEYCODE_BACK == keyCode && nvp_content.getCurrentItem() > 0){  
            
            searchBackAnimator();
			
			nvp_content.setCurrentItem(nvp_content.getCurrentItem() - 1);
			
        	flag = true;  
        }else{  
        	
        	flag = super.onKeyDown(keyCode, event);  
        }
        
		return flag;  
    }  
}
