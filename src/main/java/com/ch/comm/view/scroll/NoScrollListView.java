/*
 * Appends adapter views as children without scrolling, either one per line or, when numColumns is
 * above 1, grouped into horizontal rows. lastCount records how many adapter items are already
 * shown, so each notifyDataChange builds only the new ones. setColumns affects only rows added
 * after it.
 */
package com.ch.comm.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不带滚动条ListView
 * 
 */
public class NoScrollListView extends LinearLayout {
    protected int lastCount = 0;
    protected BaseAdapter adapter;

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        lastCount = 0;
    }

    /**
     * 只添加上次之后新增的条目
     */
    public void notifyDataChange() {
        int start=lastCount;
        // For example, with 7 items, start 2 and 3 columns, the 5 new items make 1 full row plus
        // 1, so the rows hold items 2 to 4 and 5 to 6.
        int count = adapter.getCount() - start;
        if(numColumns>1){
        	// rows of numColumns items, plus one for a partial row
        	count = (adapter.getCount() - start)/numColumns;
        	if((adapter.getCount() - start)%numColumns>0){
        		count+=1;
        	}
        }else if(numColumns<1){
        	// A value below 1 is raised to 1 here, after count has already been set to one line
        	// per item.
        	numColumns=1;
        }
        
        for (int i = 0; i < count; i++) {
        	LinearLayout line=null;
        	if(numColumns>1){
        		line=new LinearLayout(this.getContext());
        		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        		line.setLayoutParams(params);
        		line.setOrientation(LinearLayout.HORIZONTAL);
        	}
        	for(int j=0;j<numColumns;j++){
        		int index=numColumns*i+start+j;
        		if(index<adapter.getCount()){
        			View view = adapter.getView(index, null, null);
            		if(numColumns>1){
            			// Zero width with weight 1 makes the items of a row split its width
            			// evenly; each view must be a ViewGroup for the cast below.
            			LayoutParams params=new LayoutParams(0,LayoutParams.WRAP_CONTENT);
            			params.weight=1;
            			ViewGroup g=(ViewGroup) view;
            			g.setLayoutParams(params);
            			line.addView(view);
            		}else{
            			addView(view);
            		}
        		}
        	}
        	if(numColumns>1){
        		addView(line);
        	}
        }
        lastCount = adapter.getCount();
    }
    
    private int numColumns=1;
	public int getColumns() {
		return numColumns;
	}

	public void setColumns(int numColumns) {
		this.numColumns = numColumns;
	}
}
