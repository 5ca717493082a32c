/*
 * Shows app entries grouped into sections: each AppEntity.ObjectBean becomes one section headed by
 * its class name, with one row per entry in its list. The sectioned base adapter asks for section
 * counts and per-section counts, then calls the create and bind methods below. All of them read
 * the one objectBeen list, which addItems replaces.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.viewholders.AgendaItemViewHolder;
import com.dorrolor.gzrb.bean.AppEntity;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.truizlop.sectionedrecyclerview.HeaderViewHolder;
import com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends SimpleSectionedAdapter<AgendaItemViewHolder> {

  /**
   * Owned by the adapter: callers' lists are copied in rather than kept, so later changes to them
   * do not reach the view.
   */
  private final ArrayList<AppEntity.ObjectBean> objectBeen;
  Context context;

  public AppAdapter(Context context) {
    objectBeen = new ArrayList<>();
      this.context=context;
  }

  /**
   * Clears before copying, so a second call replaces the sections rather than appending to them.
   * It does not notify, so the caller must refresh the view afterwards.
   */
  public void addItems(List<AppEntity.ObjectBean> object) {
    objectBeen.clear();
    objectBeen.addAll(object);
  }

  @Override protected String getSectionHeaderTitle(int section) {
    return objectBeen.get(section).getClazz().getName();
  }

  @Override protected int getSectionCount() {
    return objectBeen == null ? 0 : objectBeen.size();
  }

  @Override protected int getItemCountForSection(int section) {
    return objectBeen.get(section).getList().size();
  }

  @Override protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_count_header, parent, false);
    return new HeaderViewHolder(view, R.id.tv_title);
  }

  @Override protected AgendaItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_count_item, parent, false);
    return new AgendaItemViewHolder(view);
  }

  /**
   * section picks the group and position counts from 0 inside that group; for example, section 1,
   * position 2 is the third entry of the second group.
   */
  @Override protected void onBindItemViewHolder(AgendaItemViewHolder holder, int section, int position) {
    InterestEntity.ObjectBean.ListBean listBean = objectBeen.get(section).getList().get(position);
    holder.render(context,listBean.getName(),listBean.getPicurl(),listBean.getLinkurl());
    holder.lin(position);
  }
}
