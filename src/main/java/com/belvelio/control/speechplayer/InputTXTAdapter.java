/*
 * Shows the found .txt files in a list, one row per InputTXTBean with name, size and last edit
 * time, and lets the user mark a single row through its delete icon. The marked position lives in
 * deleteTag, with -1 for none. Every change to it, and every new data source, is reported to
 * InputTXTPresent so that it can enable or disable the confirm button.
 */
package com.belvelio.control.speechplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.speechplayer.Bean.InputTXTBean;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class InputTXTAdapter extends BaseAdapter{
	private List<InputTXTBean> file_list = new ArrayList<InputTXTBean>();
	private Context mContext;
	private InputTXTPresent mPresent;
	/**
	 * Position of the marked row, or -1. Only one row can be marked, because each redraw compares
	 * every row against this single value.
	 */
	private int deleteTag;
	ViewHolder mViewHolder;
	
	public InputTXTAdapter(InputTXTPresent present){
		this.mPresent = present;
		this.mContext = present.getContext();
		deleteTag = -1;
	}
	
	/**
	 * Replaces the list and clears any mark, so a new search result never starts with a row
	 * selected and the confirm button is turned off.
	 */
	public void setDataSource(List<InputTXTBean> textList){
		this.file_list = textList;
		deleteTag = -1;
		mPresent.setInputTxtBtnEnabled(false);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return file_list.size();
	}

	@Override
	public Object getItem(int position) {
		return file_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getDeleteTag(){
		return this.deleteTag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.speech_input_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView)convertView.findViewById(R.id.speech_item_delete_btn);
			mViewHolder.mFileName = (TextView)convertView.findViewById(R.id.search_txt_title);
			mViewHolder.mFileSize = (TextView)convertView.findViewById(R.id.search_txt_size);
			mViewHolder.mFileLastEditTime = (TextView)convertView.findViewById(R.id.search_txt_lastEditTime);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		InputTXTBean bean = file_list.get(position);
		mViewHolder.mFileName.setText(bean.file_name);
		mViewHolder.mFileSize.setText(bean.file_size);
		mViewHolder.mFileLastEditTime.setText(bean.file_lastEditTime);
		// The row position is kept on the icon because the click listener reads it back when the
		// icon is tapped. A recycled view gets its new position here.
		mViewHolder.mImageView.setTag(position);
		if(deleteTag == position){
			mViewHolder.mImageView.setSelected(true);
		}else{
			mViewHolder.mImageView.setSelected(false);
		}
		mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView)v;
				// Tapping a marked icon clears the mark. Tapping another row's icon moves the mark
				// there, and notifyDataSetChanged redraws the previous row unselected.
				imageView.setSelected(!imageView.isSelected());
				if(imageView.isSelected()){
					deleteTag = (Integer)imageView.getTag();
					mPresent.setInputTxtBtnEnabled(true);
				}else{
					deleteTag = -1;
					mPresent.setInputTxtBtnEnabled(false);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView mImageView;
		TextView mFileName;
		TextView mFileSize;
		TextView mFileLastEditTime;
		
	}
}
