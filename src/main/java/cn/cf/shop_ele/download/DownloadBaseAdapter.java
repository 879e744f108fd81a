/*
 * List adapter base that leaves row creation (newView) and row binding (bindView) to subclasses.
 * It keeps a map from each position to the holder of the row last bound there. getView takes the
 * cached holder for a position if there is one. Otherwise it creates a view or takes over a
 * recycled one, dropping that row's old position entry. It then binds the row and records its
 * position. currentClickedPosition decides which single row is bound as clicked, and getViewHolder
 * gives callers the holder last bound to a position.
 */
package cn.cf.shop_ele.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadBaseAdapter extends BaseAdapter
{
  /**
   * -1 means no row is clicked, since positions start at 0; only the position equal to this value
   * is bound with clicked true.
   */
  protected int currentClickedPosition = -1;
  protected Context mContext;
  private LayoutInflater mInflater;
  private int mChoiceMode = 0;
  private String highLightText = "";
  private boolean showExpendTextView = false;
  public HashMap itemIdPositionMaps;
  protected List mList;
  /**
   * Maps an Integer position to the ViewHolder last bound at that position; getView and
   * getViewHolder both read it.
   */
  protected HashMap mVisibleView;
  public int groupPosition = -1;
  public List mAllView;

  public DownloadBaseAdapter(Context context, List list)
  {
    init(context, list);
    this.mContext = context;
    this.mInflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  private void init(Context context, List list)
  {
    this.mContext = context;
    this.mInflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.itemIdPositionMaps = new HashMap();
    this.mList = list;
    this.mVisibleView = new HashMap();
    this.mAllView = new ArrayList();
  }

  public abstract void bindView(View view, Context context, int position, Object item, boolean clicked);

  /**
   * The adapter keeps the caller's list object, so this removal also changes that list; an
   * out-of-range index throws before any refresh.
   */
  public void deleteSourceByIndex(int index)
  {
    this.mList.remove(index);
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return this.mList != null ? this.mList.size() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    return this.mList != null ? this.mList.get(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    // Only Integer items give an id, their own value; null items, String items, other types and
    // positions past the end all give -1.
    if ((this.mList != null) && (position < this.mList.size()))
    {
      Object item = this.mList.get(position);
      if (item == null)
      {
        return -1L;
      }
      if ((item instanceof Integer))
      {
        return ((Integer)item).intValue();
      }
      if ((item instanceof String))
      {
        return -1L;
      }
    }
    return -1L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Holders are cached per position; a recycled view drops its old position mapping
    ViewHolder holder = (ViewHolder)this.mVisibleView.get(Integer.valueOf(position));
    if (holder == null)
    {
      if (convertView == null)
      {
        // newView is always handed null here, as convertView is known to be null on this branch.
        convertView = newView(convertView, this.mList.get(position));
        holder = new ViewHolder();
        holder.view = convertView;
        convertView.setTag(holder);
      }
      else
      {
        // A recycled view carries its holder in its tag; unmapping the holder's old position stops
        // two positions from pointing at one row.
        holder = (ViewHolder)convertView.getTag();
        if (holder.viewId != -1)
          this.mVisibleView.remove(Integer.valueOf(holder.viewId));
      }
    }
    else
    {
      // A cached holder for this position wins, so the recycled view the framework offered is not
      // used in this case.
      convertView = holder.view;
    }
    bindView(holder.view, this.mContext, position, this.mList.get(position), this.currentClickedPosition == position);
    holder.viewId = position;
    // Recording after binding keeps getViewHolder pointing at the row that now shows this
    // position.
    this.mVisibleView.put(Integer.valueOf(position), holder);
    return convertView;
  }

  public ViewHolder getViewHolder(int position)
  {
    return (ViewHolder)this.mVisibleView.get(Integer.valueOf(position));
  }

  public abstract View newView(View view, Object item);

  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }

  /**
   * viewId stays -1 until the first bind, which is why getView skips the unmapping step for a
   * holder that has never been bound.
   */
  public class ViewHolder
  {
    public View view;
    public int viewId;

    public ViewHolder()
    {
      this.viewId = -1;
    }
  }
}
