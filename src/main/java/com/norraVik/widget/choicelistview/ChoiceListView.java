/*
 * A ListView that keeps its own set of selected rows, keyed by strings from a ChoiceBaseAdapter,
 * separate from the platform choice mode. It installs its own click and long-click listeners on
 * the superclass and holds the caller's listeners aside. Clicks in mode 0 go to the caller, while
 * single and multi-select modes change the key set. Each selection change updates the visible row,
 * then the adapter, then every ChoiceSelectListener. A size limit can refuse new selections and
 * report to its listener.
 */
package com.norraVik.widget.choicelistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norraVik.misc.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 繼承ListView，需配合ChoiceBaseAdapter類別使用
 * 由ChoiceBaseAdapter判斷項目是否可選，並用其給出的key記錄哪一項被選中。
 * 選取項目的結果可由getSelectItemList()取得
 *
 * 選取模式: 0 不可選, 1 單選, 2 多選
 */
public class ChoiceListView extends ListView {

	private int selectMode = 0;
	/**
	 * Keys come from getItemKey, so membership follows the key, not the position; the HashSet
	 * keeps no order.
	 */
	private HashSet<String> selectedItems;
	/**
	 * Caller listeners are kept here because the overridden setters never reach the superclass,
	 * whose slots hold the internal listeners.
	 */
	private AdapterView.OnItemClickListener userItemClickListener;
	private AdapterView.OnItemLongClickListener userItemLongClickListener;
	private List<ChoiceSelectListener> selectListeners;

	private SelectSizeLimitListener sizeLimitListener; // 记录最大勾选项目限制听取器
	private int maxSelectSize = Integer.MAX_VALUE; // 最大選取項目數量

	public ChoiceListView(Context context) {
		super(context);
		initListeners();
	}

	public ChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public ChoiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ChoiceListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initListeners();
	}

	private void initListeners() {
		selectedItems = new HashSet<>();
		selectListeners = new ArrayList<>();

		// Installed through super so the overridden setOnItemClickListener cannot replace it.
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (selectMode == 0) {
					if (userItemClickListener != null) {
						userItemClickListener.onItemClick(parent, view, position, id);
					}
				} else {
					// In a select mode, a click with no ChoiceBaseAdapter or on a row whose choice
					// is unavailable does nothing and never reaches the caller's listener.
					if (getAdapter() instanceof ChoiceBaseAdapter) {
						ChoiceBaseAdapter adapter = (ChoiceBaseAdapter) getAdapter();
						final String itemKey = adapter.getItemKey(position);

						if (adapter.isChoiceAvailable(position)) {
							if (selectMode == 2) {
								toggleItem(itemKey, position);
							} else if (selectMode == 1) {
								// Example in single mode: with {"a"} selected, clicking "b" scans
								// the adapter for the row of "a", unselects it, then selects "b".
								// Unselecting first keeps the set under a limit of 1. If "a" is no
								// longer in the adapter its position stays -1, so no row is
								// redrawn.
								switch (selectedItems.size()) {
									case 0:
										selectItem(itemKey, true, position);
										break;
									case 1:
										final String selected = selectedItems.iterator().next();
										if (selected.equals(itemKey)) {
											toggleItem(itemKey, position);
										} else {
											int selectedPosition = -1;
											for (int i = 0; i < getCount(); i++) {
												if (selected.equals(adapter.getItemKey(i))) {
													selectedPosition = i;
													break;
												}
											}
											selectItem(selected, false, selectedPosition); // Unselect the previous item
											selectItem(itemKey, true, position);    // Select the new item
										}
										break;
									// clearSelection empties the set without redrawing rows or
									// notifying anyone; only the newly selected item is reported.
									default:// 选中项多于一个时先清空
										clearSelection();
										selectItem(itemKey, true, position);
										break;
								}
							}
						}
					}
				}
			}
		});

		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.logFormat("onItemLongClick: mode = %d", selectMode);
				// Modes 1 and 2 consume the long click. In mode 0 it goes to the caller's
				// listener, and any other mode value returns false.
				if (selectMode == 2) {
					return true;
				} else if (selectMode == 1) {
					return true;
				} else if (selectMode == 0) {
					Logger.logFormat("onItemLongClick: is null? %b", userItemLongClickListener == null);
					if (userItemLongClickListener != null) {
						return userItemLongClickListener.onItemLongClick(parent, view, position, id);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Acts on the platform choice mode, not on selectMode. When the mode changes it clears the
	 * platform checks if the new mode is none, then passes the new choice mode to the adapter and
	 * the listeners.
	 */
	@Override
	public void setChoiceMode(int choiceMode) {
		Logger.logFormat("setChoiceMode (%d/%d)", this.getChoiceMode(), choiceMode);
		boolean modeChanged = this.getChoiceMode() != choiceMode;

		super.setChoiceMode(choiceMode);

		if (modeChanged) {
			if (choiceMode == CHOICE_MODE_NONE) {
				// 当取消选择模式时,自动清空选择
				this.clearChoices();
			}
			if (getAdapter() != null) {
				((ChoiceBaseAdapter) this.getAdapter()).onSelectModeChanged(this, choiceMode);
			}
			// Guards against a call that comes before initListeners has created the list.
			if (this.selectListeners != null) {
				for (ChoiceSelectListener listener : this.selectListeners) {
					listener.onSelectModeChanged(this, choiceMode);
				}
			}
		}
	}

	/**
	 * A read-only view that reflects later changes; getSelectItemList returns a snapshot copy
	 * instead.
	 */
	public Set<String> getSelectItemSet() {
		return Collections.unmodifiableSet(selectedItems);
	}

	public ArrayList<String> getSelectItemList() {
		return new ArrayList<String>(selectedItems);
	}

	public void addSelectListener(ChoiceSelectListener listener) {
		selectListeners.add(listener);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a ChoiceBaseAdapter or null is accepted, and the casts elsewhere depend on this.
		if (adapter != null && !(adapter instanceof ChoiceBaseAdapter)) {
			throw new RuntimeException("Must to set a ChoiceBaseAdapter instance or a NULL!");
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.userItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.userItemLongClickListener = listener;
	}

	public int getSelectMode() {
		return this.selectMode;
	}

	public void setSelectMode(int selectMode) {
		Logger.log("setSelectMode: " + this.selectMode + "/" + selectMode);
		if (selectMode != this.selectMode) {
			// Switching to a select mode clears the keys; switching to 0 keeps them. Rows already
			// drawn are not refreshed here.
			this.selectMode = selectMode;
			if (this.selectMode != 0) {
				selectedItems.clear();
			}
			if (getAdapter() != null) {
				((ChoiceBaseAdapter) this.getAdapter()).onSelectModeChanged(this, selectMode);
			}
			for (ChoiceSelectListener listener : this.selectListeners) {
				listener.onSelectModeChanged(this, this.selectMode);
			}
		}
	}

	public void removeSelectItem(String itemKey) {
		Logger.logFormat("removeSelectItem = %s", itemKey);
		// Removes the key without updating the row or notifying anyone.
		this.selectedItems.remove(itemKey);
	}

	public void selectItem(String itemKey, boolean isChecked, int itemPosition) {
		Logger.log("selectItem: (" + itemKey + ") " + isChecked);
		if (selectMode != 0) {
			if (isChecked) {
				// The limit is checked before add, so re-checking a key that is already selected
				// is also refused when the set is full. For example, with a limit of 3 and three
				// keys, the listener gets 3 and nothing changes.
				if (selectedItems.size() >= maxSelectSize) {
					if (sizeLimitListener != null) {
						sizeLimitListener.onSizeLimitExceeded(maxSelectSize);
					}
					return;
				}
				selectedItems.add(itemKey);
			} else {
				// Unchecking a key that is not in the set still notifies the adapter and
				// listeners.
				selectedItems.remove(itemKey);
			}
			updateChildView(itemKey, itemPosition, isChecked);
			if (getAdapter() != null) {
				((ChoiceBaseAdapter) getAdapter()).onItemSelectChanged(itemPosition, isChecked);
			}
			for (ChoiceSelectListener listener : selectListeners) {
				listener.onItemSelectChanged(itemPosition, isChecked);
			}
		}
	}

	/**
	 * Calls setChecked() on the child Checkable view at the given
	 * item position if that item is currently visible.
	 *
	 * @param itemKey:      The item key for specifying one particular item
	 * @param itemPosition: The item position in the whole list
	 * @param isChecked:    Should this child be selected or not
	 */
	private void updateChildView(String itemKey, int itemPosition, boolean isChecked) {
		int firstPos = getFirstVisiblePosition();
		int lastPos = getLastVisiblePosition();
		// 只更新可见范围内的子View
		Logger.log("updateChildView: itemKey = " + itemKey + " ; pos = " + itemPosition);
		Logger.log("updateChildView: firstPos = " + firstPos + "/" + lastPos);
		// The child index counts from the first visible row: with row 10 first visible, item 12 is
		// child 2. Rows off screen get no view update here.
		if (itemPosition >= firstPos && itemPosition <= lastPos) {
			final View view = getChildAt(itemPosition - firstPos);
			if (view instanceof Checkable) {
				final Checkable checkable = (Checkable) view;
				checkable.setChecked(isChecked);
			}
		}
	}

	public void toggleItem(String itemKey, int itemPosition) {
		// Uses the opposite of the key's current membership, so the same mode and limit rules as
		// selectItem apply.
		selectItem(itemKey, !(selectedItems.contains(itemKey)), itemPosition);
	}

	public boolean isItemSelected(String itemKey) {
		return selectedItems.contains(itemKey);
	}

	public String getSelectListToString() {
		// The order follows the HashSet and is unspecified.
		return Arrays.toString(selectedItems.toArray());
	}

	public void clearSelection() {
		selectedItems.clear();
	}

	public void setMaxSelectSize(int maxSize) {
		// Not applied to existing keys: a set already larger than the new limit keeps them. A
		// limit of 0 refuses every selection.
		maxSelectSize = maxSize;
	}

	public void setOnSelectSizeOverLimitListener(SelectSizeLimitListener listener) {
		sizeLimitListener = listener;
	}

	public interface SelectSizeLimitListener {
		void onSizeLimitExceeded(int limitSize);
	}
}
