/*
 * Adapts role entries to grid tiles that show the role name. The selected tile is painted dark
 * with white text and the rest light with dark text. The selection is a position held in the
 * adapter; callers set it and then notify the adapter to repaint.
 */
package cn.gd.daypaoassist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.data.JueseData;

import java.util.List;

/**
 * Role name tiles of a grid; the tile last tapped is marked.
 */
public class JueSebtnAdapter extends BaseAdapter {

	private Context context;
	private List<JueseData> list;
	/**
	 * -1 matches no position, so no tile is marked until one is set.
	 */
	private int selected = -1;

	public JueSebtnAdapter(Context context, List<JueseData> list) {
		this.context = context;
		this.list = list;
	}

	/** Marks the tile at position; shown after notifyDataSetChanged. */
	public void setSelectedPosition(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView read the list directly.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.juese_grid_item, null);
		}
		// ViewHolder caches the lookup in the tile's tag, so a recycled tile skips findViewById.
		TextView name = ViewHolder.get(convertView, R.id.tv_juese_name);
		name.setText(list.get(position).getName());
		// Selection, background and text colour are set in both cases, so a recycled tile never
		// keeps the look of its earlier position.
		boolean marked = position == selected;
		name.setSelected(marked);
		name.setBackgroundColor(marked ? Color.parseColor("#595d9c") : Color.parseColor("#e4e5f2"));
		name.setTextColor(marked ? Color.WHITE : Color.parseColor("#333333"));
		return convertView;
	}
}
