// Stand-in for the RongCloud IMKit's emoji pages (no registry serves it): each page is a grid of 20
// emoji and a delete key. A cell's tag is its Emoji, -1 for the delete key, 0 for a blank cell.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.rong.imkit.model.Emoji;

import java.util.List;

public class EmojiPagerAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;
	private Context context;
	private List<Emoji> emojis;
	private OnEmojiItemClickListener listener;

	/**
	 * listener 可为 null，之后用 setEmojiItemClickListener 设置
	 */
	public EmojiPagerAdapter(Context context, ViewGroup parent, List<Emoji> emojis, OnEmojiItemClickListener listener) {
		this.context = context;
		this.emojis = emojis;
		this.listener = listener;
	}

	public void setEmojiItemClickListener(OnEmojiItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return emojis.subList(position * PAGE_SIZE, Math.min(emojis.size(), (position + 1) * PAGE_SIZE));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new PageAdapter(emojis.subList(position * PAGE_SIZE, Math.min(emojis.size(), (position + 1) * PAGE_SIZE))));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		return grid;
	}

	public interface OnEmojiItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	// 一页：表情，空格，最后一格删除
	private class PageAdapter extends BaseAdapter {
		private List<Emoji> page;

		PageAdapter(List<Emoji> page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return PAGE_SIZE + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < page.size() ? page.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (44 * context.getResources().getDisplayMetrics().density)));
			if (position == PAGE_SIZE) {
				cell.setText("删除");
				cell.setTag(-1);
			} else if (position < page.size()) {
				cell.setTextSize(24);
				cell.setText(new String(Character.toChars(page.get(position).getCode())));
				cell.setTag(page.get(position));
			} else {
				cell.setTag(0);
			}
			return cell;
		}
	}
}
