/*
 * Hosts a picker for choosing a target object by swapping fragments in one frame. A home fragment
 * sits at the root, a search fragment can be layered over it, and one reused list fragment shows
 * friends, groups, discussion groups, factions, public accounts, assistants or a role's
 * categorized members. The operation handler, result handler and filter are read from the app's
 * ObjectSelectPool on create and again on each new intent. Confirming the dialog sends a one-key
 * list to the operation handler and then code 0 to the result handler. Backing out with an empty
 * back stack sends an empty list and then code 1. Search results arrive as background packets and
 * are held here for the search fragment to read.
 */
package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zallarix.implayer.R;
import com.norraVik.adapter.select.ObjectListAdapter;
import com.norraVik.core.BackGroundCore;
import com.norraVik.data.RoleCategory;
import com.norraVik.data.SearchResultItem;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.misc.Logger;
import com.norraVik.misc.StringUtils;
import com.norraVik.objects.SystemAccountHelper;
import com.norraVik.packet.ObjectSearchPacket;
import com.norraVik.service.pool.DisGroupListPool;
import com.norraVik.service.pool.ExtraDisGroupPool;
import com.norraVik.service.pool.FactionListPool;
import com.norraVik.service.pool.FriendListPool;
import com.norraVik.service.pool.GroupListPool;
import com.norraVik.service.pool.ObjectSelectPool;
import com.norraVik.service.pool.ViewDataPool;
import com.norraVik.view.select.ObjectListFragment;
import com.norraVik.view.select.ObjectSearchFragment;
import com.norraVik.view.select.ObjectSelectHomeFragment;
import com.norraVik.view.select.SelectFragment;
import com.norraVik.viewdata.ContactItem;
import com.norraVik.viewdata.FactionListener;
import com.norraVik.viewdata.FriendCategory;
import com.norraVik.viewdata.GroupCategory;
import com.norraVik.viewdata.ObjectRef;
import com.norraVik.viewdata.RoleInfo;
import com.norraVik.model.UserInfo;
import com.norraVik.viewdata.faction.FactionCategory;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ObjectSelectActivity extends BaseActivity
{
	/**
	 * Created on the first showObjectList call and reused for every later list, with its listener,
	 * title and rows reset each time.
	 */
	private ObjectListFragment objectListFragment;
	/**
	 * Created on the first showSearchView call and kept for later calls; the search packet handler
	 * refreshes it only once it exists.
	 */
	private ObjectSearchFragment searchFragment;

	/**
	 * The same object as this; anonymous dialog and handler classes use it to pass the activity to
	 * the handlers.
	 */
	private ObjectSelectActivity selfActivity;

	/**
	 * Maps each hash key to its view data for the latest search hits; rebuilt on every
	 * subcommand-0 search packet and emptied by clearSearchData.
	 */
	private KeyedViewList<String, UserInfo> searchResultMap = new KeyedViewList<String, UserInfo>();
	/**
	 * Search rows from the latest packet; getSearchDataList hands out this same instance.
	 */
	private ArrayList<SearchResultItem> searchDataList = new ArrayList<SearchResultItem>();
	/**
	 * Both handlers are set by loadHandlers from the shared ObjectSelectPool. Either may be null,
	 * and then the confirm and back paths fall back to their default navigation.
	 */
	private OperationHandler operationHandler;
	private OperationResultHandler operationResultHandler;
	/**
	 * Not null once loadHandlers has run, because it substitutes DefaultObjectFilter when the pool
	 * holds none.
	 */
	private ObjectFilter objectFilter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.preCreate(ObjectSelectActivity.class);
		// The base chain receives null rather than savedInstanceState; the real flag is only
		// logged.
		super.onCreate(null);

		this.selfActivity = this;

		Logger.logFormat("savedInstanceState is null? %b", savedInstanceState == null);
		// Looked up before the layout is set, so an existing fragment is reused only if the
		// fragment manager already holds one for base_frame; otherwise the home fragment becomes
		// the root.
		SelectFragment fragment = (SelectFragment) this.getSupportFragmentManager().findFragmentById(R.id.base_frame);

		if (fragment == null)
		{
			fragment = new ObjectSelectHomeFragment();
		}
		else
		{
			Logger.logFormat("fragment class = %s", fragment.getClass().toString());
		}

		Logger.logFormat("backStackEntryCount = %d", this.getSupportFragmentManager().getBackStackEntryCount());

		fragment.attachActivity(this);

		super.setContentView(R.layout.base_frame);
		// The root is replaced without addToBackStack, so pops stop above it and a back press on
		// an empty stack reaches the handler logic in onBackActivity.
		this.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.push_left_out, R.anim.push_right_in, 0).replace(R.id.base_frame, fragment).commit();

		this.loadHandlers();

		this.setReleaseOnSwitchOut(false);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Re-read on a new intent so a reused instance uses whatever handlers the pool holds now,
		// not the ones from the previous pick.
		this.loadHandlers();
	}

	private void loadHandlers()
	{
		this.getIntent();

		ObjectSelectPool bdp = this.getMainApp().getObjectSelectPool();
		this.operationHandler = bdp.getOperationHandler();
		this.operationResultHandler = bdp.getOperationResultHandler();
		this.objectFilter = bdp.getObjectFilter();

		if (this.objectFilter == null)
		{
			this.objectFilter = new DefaultObjectFilter();
		}
	}

	/**
	 * Adds the search fragment on top of the current one instead of replacing it, and records the
	 * add on the back stack so the next back press removes it.
	 */
	public void showSearchView()
	{
		if (this.searchFragment == null)
		{
			this.searchFragment = new ObjectSearchFragment();
			this.searchFragment.attachActivity(this);
		}

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.base_frame, this.searchFragment, "search");
		transaction.addToBackStack("search");
		transaction.commit();
	}

	/**
	 * Builds rows for one contact type and opens them in the list fragment: header rows (kind 0, a
	 * category name) each followed by member rows (kind 1). Types not handled below give an empty
	 * list and an empty title. Nothing opens unless the user hash key is non-empty and the user id
	 * check passes.
	 */
	public void showObjectView(int type)
	{
		if (TextUtils.isEmpty(ViewDataPool.getUserHashKey()))
		{
			Logger.error("ObjectSelectActivity.showObjectView: userHashKey is empty!");
			return;
		}

		List<ObjectListAdapter.Item<?>> objectList = new LinkedList<ObjectListAdapter.Item<?>>();
		String title = "";
		ObjectSelectListener listener = null;

		switch (type)
		{
		case 0: // 好友
		{
			final FriendListPool friendPool = this.getMainApp().getFriendListPool();

			for (int i = 0; i < friendPool.size(); i++)
			{
				FriendCategory group = (FriendCategory) friendPool.getItem(i);
				int id = group.getIntId();
				int memberCount = group.getChildCount();

				// Categories with id -1800 or -300 are left out, and so are empty ones.
				if ((id != -1800) && (id != -300))
				{
					if (memberCount != 0)
					{
						objectList.add(new ObjectListAdapter.Item(0, group.getName()));

						for (int j = 0; j < memberCount; j++)
						{
							ContactItem contact = group.getChild(j);

							if (contact.getIntId() == 1002)
							{
								continue;
							}

							objectList.add(new ObjectListAdapter.Item(1, contact));
						}
					}// if
				}
			} // i

			title = this.getString(R.string.friend);

			// Each case registers the list adapter with the same pool or pools its rows were read
			// from, so every type builds its own listener.
			listener = new ObjectSelectListener()
			{
				@Override
				public void onObjectSelected(ObjectListAdapter object)
				{
					friendPool.registerAdapter(object);
				}

				@Override
				public void onObjectDeselected(ObjectListAdapter object)
				{
					friendPool.unregisterAdapter(object);
				}
			};
		}
			break;
		case 1: // 群
		{
			final GroupListPool groups = this.getMainApp().getGroupListPool();

			for (int i = 0; i < groups.size(); i++)
			{
				GroupCategory group = (GroupCategory) groups.getItem(i);

				if (group.getChildCount() <= 0)
				{
					continue;
				}

				objectList.add(new ObjectListAdapter.Item(0, group.getName()));

				for (int j = 0; j < group.getChildCount(); j++)
				{
					objectList.add(new ObjectListAdapter.Item(1, group.getChild(j)));
				}
			}

			title = this.getString(R.string.group);

			listener = new ObjectSelectListener()
			{
				@Override
				public void onObjectSelected(ObjectListAdapter object)
				{
					groups.registerAdapter(object);
				}

				@Override
				public void onObjectDeselected(ObjectListAdapter object)
				{
					groups.unregisterAdapter(object);
				}
			};
		}
			break;
		case 2: // 讨论组
		{
			// Discussion group rows come from two pools, are not grouped under headers, and the
			// listener below registers the adapter with both.
			final DisGroupListPool friends = this.getMainApp().getDisGroupListPool();

			for (int i = 0; i < friends.size(); i++)
			{
				objectList.add(new ObjectListAdapter.Item(1, friends.getItem(i)));
			}

			final ExtraDisGroupPool extras = this.getMainApp().getExtraDisGroupPool();

			for (int i = 0; i < extras.size(); i++)
			{
				objectList.add(new ObjectListAdapter.Item(1, extras.getItem(i)));
			}

			title = this.getString(R.string.disgroup);

			listener = new ObjectSelectListener()
			{
				@Override
				public void onObjectSelected(ObjectListAdapter object)
				{
					friends.registerAdapter(object);
					extras.registerAdapter(object);
				}

				@Override
				public void onObjectDeselected(ObjectListAdapter object)
				{
					friends.unregisterAdapter(object);
					extras.unregisterAdapter(object);
				}
			};
		}
			break;

		case 3:
		{
			final FactionListPool factions = this.getMainApp().getFactionListPool();

			for (int i = 0; i < factions.size(); i++)
			{
				FactionCategory faction = (FactionCategory) factions.getItem(i);

				if (faction.getChildCount() <= 0)
				{
					continue;
				}

				objectList.add(new ObjectListAdapter.Item(0, faction.getName()));

				for (int j = 0; j < faction.getChildCount(); j++)
				{
					objectList.add(new ObjectListAdapter.Item(1, faction.getChild(j)));
				}
			}

			title = this.getString(R.string.faction);

			// The faction, public account and assistant lists pass no listener.
			listener = null;
		}
			break;

		case 5: // 公众号
		{
			final ViewDataPool contactPool = this.getMainApp().getViewDataPool();

			// Only one row here: the contact stored under key 1002 in the view pool.
			ContactItem publicAccounts = contactPool.getContact(String.valueOf(1002));
			objectList.add( new ObjectListAdapter.Item(1, publicAccounts) );

			title = this.getString(R.string.public_account);

			listener = null;
		}
			break;

		case 24: // 小助手
		{
			KeyedViewList assistants = this.getMainApp().getGroupAssistantManager().getAssistantList();

			for (int i = 0; i < assistants.size(); i++)
			{
				objectList.add(new ObjectListAdapter.Item(1, assistants.getByIndex(i)));
			}

			title = this.getString(R.string.group_assistant);

			listener = null;
		}
			break;

		default:
			break;
		}// switch

        // The list opens with id 99 and the user's own hash key; with an invalid user id the built
        // rows are dropped.
        if (ViewDataPool.isUserIdValid())
        {
            this.showObjectList(objectList, title, 99, ViewDataPool.getSelfHashKey(), listener);
        }
        else
            Logger.error("ObjectSelectActivity ViewDataPool UserId illegal");
	}

	/**
	 * Shows a role's categories as headers, each followed by its members in sorted order.
	 * categoryHashKey must resolve to a role in the view pool, because the role is used directly.
	 */
	public void showCategory(String categoryHashKey)
	{
		List<ObjectListAdapter.Item<?>> objectList = new LinkedList<ObjectListAdapter.Item<?>>();
		final ViewDataPool contactPool = this.getMainApp().getViewDataPool();

		final RoleInfo role = contactPool.getRole(categoryHashKey);

		KeyedViewList<Integer, RoleCategory> categories = role.getCategoryList();

		Logger.logFormat("list size = %d", categories.size());

		for (int i = 0; i < categories.size(); i++)
		{
			RoleCategory category = categories.getByIndex(i);

			if (category.getMemberCount() <= 0)
			{
				continue;
			}

			objectList.add(new ObjectListAdapter.Item(0, category.getName()));

			List<String> hashKeys = category.getMemberHashKeys();
			List<RoleInfo> roles = new ArrayList<RoleInfo>();

			for (String hashKey : hashKeys)
			{
				RoleInfo roleInfo = contactPool.getRole(hashKey);
				roles.add(roleInfo);
			}
			// Members are resolved to RoleInfo before sorting so the comparator can read
			// per-member level and pinyin from the parent role, with each member's own pinyin as
			// the fallback.
			Collections.sort(roles, new Comparator()
			{
				@Override
				public int compare(Object o1, Object o2)
				{
					return compareRoles((RoleInfo) o1, (RoleInfo) o2);
				}

				public int compareRoles(RoleInfo o1, RoleInfo o2)
				{
					Logger.logFormat("compare start ([%s:%s] - [%s:%s])", o1.getIdString(), o1.getName(), o2.getIdString(), o2.getName());

					if (o1 == o2)
					{
						return 0;
					}

					int levelInCategory1 = role.getLevelInCategory(o1.getIdString());
					int levelInCategory2 = role.getLevelInCategory(o2.getIdString());

					// Example: levels 3 and 1 return 1 - 3 = -2, so the level-3 member sorts
					// first.
					if (levelInCategory1 != levelInCategory2)
					{
						return levelInCategory2 - levelInCategory1; // 等级高的在上
					}

					// Pinyin stored on the parent role wins; a member's own pinyin is used only
					// when that is empty, and ties on level then sort by ascending String order.
					String pinyin1 = role.getMemberPinyin(o1.getIdString());
					String pinyin2 = role.getMemberPinyin(o2.getIdString());

					if (TextUtils.isEmpty(pinyin1))
					{
						pinyin1 = o1.getPinyin();
					}

					if (TextUtils.isEmpty(pinyin2))
					{
						pinyin2 = o2.getPinyin();
					}

					Logger.logFormat("compare pinyin 1 ([%s]/[%s])", pinyin1, pinyin2);

					return pinyin1.compareTo(pinyin2);
				}
			});

			for (RoleInfo r : roles)
			{
				objectList.add(new ObjectListAdapter.Item(1, r));
			}
		}// i

		// The title, type id and hash key come from the parent role, and no select listener is
		// set.
		this.showObjectList(objectList, role.getName(), role.getObjectType(), role.getIdString(), null);
	}

	/**
	 * One fragment instance serves every list. It is re-attached and has its listener, title and
	 * rows replaced before each replace transaction. That transaction goes on the back stack, so
	 * back returns to the previous view.
	 */
	private void showObjectList(List<ObjectListAdapter.Item<?>> list, String title, int id, String hashKey,
			ObjectSelectListener listener)
	{
		if (this.objectListFragment == null)
		{
			this.objectListFragment = new ObjectListFragment();
		}

		this.objectListFragment.attachActivity(this);
		this.objectListFragment.setObjectSelectListener(listener);
		this.objectListFragment.setTitle(title);
		this.objectListFragment.setObjectList(list, id, hashKey);

		FragmentManager fragmentManager = this.getSupportFragmentManager();
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
				.replace(R.id.base_frame, this.objectListFragment, "objectList").addToBackStack("objectList").commit();
	}

	/**
	 * The confirmation text is the hint string, a line break, then the subject.
	 */
	public void showShareConfirmDialog(final String targetKey, String subject)
	{
		ConfirmDialog.show(this, null, StringUtils.concat(new String[]
		{ this.getString(R.string.select_object_menu_hint), "\n", subject }), this.getString(R.string.ensure), this
				.getString(R.string.cancel), new DialogListener()
		{
			@Override
			public void onConfirm()
			{
				Logger.logWithTag("tag_share", "onPositiveButtonClick ");

				// The operation handler gets a one-element list holding targetKey, and it runs
				// before the result handler.
				if (operationHandler != null)
				{
					List<String> list = new LinkedList<String>();
					list.add(targetKey);

					operationHandler.onOperation(selfActivity, list);
				} // if

				Logger.logWithTag("tag_share", "mOnHandleOperatorResult = " + operationResultHandler);
				if (operationResultHandler != null)
				{
					// 0: the selection was confirmed
					operationResultHandler.onOperationResult(selfActivity, 0);
				} // if
				else
				{
					// With no result handler, a pick started by another program's ACTION_SEND
					// sends the app to the background; any other pick returns to the last
					// activity.
					if (ObjectSelectActivity.this.isExternalShare())
					{
						ObjectSelectActivity.this.selfActivity.goBackground();
					}
					else
					{
						ObjectSelectActivity.this.switchToLastActivity(0);
					}
				}
			}

			@Override
			public void onCancel()
			{
				// Cancel only logs: no handler is called and the activity stays on its current
				// view.
				Logger.logWithTag("tag_share", "mOnHandleOperatorResult = " + operationResultHandler);
			}
		}, true);
	}

	/**
	 * Routes the back key through onBackActivity and returns true to mark it handled.
	 */
	@Override
	public boolean onBackKeyDown()
	{
		this.onBackActivity();
		return true;
	}

	@Override
	public void onBackActivity()
	{
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Logger.logFormat("entry count = %d", fragmentManager.getBackStackEntryCount());
		// If a search or list fragment was popped, the back press ends there; the pick itself ends
		// only at the root.
		if (fragmentManager.popBackStackImmediate() == true)
		{
			return;
		}

		if (this.operationHandler != null)
		{
			// Unlike the one-key list sent on confirm, an empty list here marks that no target was
			// chosen, and it is sent before code 1 goes to the result handler.
			LinkedList<String> list = new LinkedList<String>();
			this.operationHandler.onOperation(selfActivity, list);
		}

		if (this.operationResultHandler != null)
		{
			// 1: the selection was cancelled
			this.operationResultHandler.onOperationResult(selfActivity, 1);
		}
		else
		{
			if (this.isExternalShare())
			{
				this.goBackground();
			}
			else
			{
				super.onBackKeyDown();
			}
		}
	}

	@Override
	protected void registerBackGroundMsgHandlers()
	{
		// Only subcommand 0 is handled. It replaces both search collections instead of merging
		// with earlier results, then refreshes the search fragment if one was created.
		this.registerBackGroundMsgHandler(ObjectSearchPacket.TYPE, new BackGroundCore.MessageHandler()
		{
			@Override
			public void handle(Message msg)
			{
				ObjectSearchPacket inPacket = ObjectSearchPacket.fromBundle(msg.getData());

				if (inPacket.getSubCommand() == 0)
				{
					searchResultMap.clear();

					int count = inPacket.getHashKeyCount();

					for (int i = 0; i < count; i++)
					{
						String hashKey = inPacket.getHashKey(i);
						// Each hash key is looked up in the view pool, and the map stores whatever
						// that lookup returns.
						UserInfo user = getMainApp().getViewDataPool().getViewData(hashKey);

						searchResultMap.put(hashKey, user);
					}// i

					searchDataList.clear();
					ArrayList list = inPacket.getSerializableList("searchDataList");
					searchDataList.addAll(list);

					if (searchFragment != null)
					{
						searchFragment.refreshSearchResult();
					}
				}
			}
		});
	}

	/** Whether the pick shares what another program sent (ACTION_SEND). */
	private boolean isExternalShare()
	{
		return Intent.ACTION_SEND.equals(this.getIntent().getAction());
	}

	/**
	 * Returns the live list, not a copy, so its contents change when the next packet arrives or
	 * clearSearchData runs.
	 */
	public ArrayList<SearchResultItem> getSearchDataList()
	{
		return this.searchDataList;
	}

	/**
	 * Mirrors the packet handler: empties both search collections and redraws the search fragment
	 * if it exists.
	 */
	public void clearSearchData()
	{
		this.searchResultMap.clear();
		this.searchDataList.clear();

		if (this.searchFragment != null)
		{
			this.searchFragment.refreshSearchResult();
		}
	}

	/**
	 * Returns false only while no filter is set, which loadHandlers rules out once it has run.
	 */
	public boolean isObjectAccepted(FactionListener item)
	{
		if (this.objectFilter == null)
		{
			return false;
		}

		return this.objectFilter.accept(item);
	}

	/**
	 * In both the confirm and back paths this runs before OperationResultHandler.
	 */
	public interface OperationHandler extends Serializable
	{
		void onOperation(BaseActivity activity, List<String> resultList);
	}

	public interface OperationResultHandler extends Serializable
	{
		void onOperationResult(BaseActivity activity, int retCode);
	}

	public interface ObjectFilter extends Serializable
	{
		boolean accept(FactionListener item);
	}

	/**
	 * Returns true for a null, unresolvable or invalid item, for types 5 and 7, for unknown types,
	 * for type-0 ids -999 and 1002 or system accounts, and for hidden contacts. Returns false for
	 * types 1-4, 6, 8, 12 and 24 and for any other type-0 item. An ObjectRef is resolved through
	 * the view pool by hash key, a UserInfo is used as is, and any other kind counts as
	 * unresolved.
	 */
	private class DefaultObjectFilter implements ObjectFilter
	{
		@Override
		public boolean accept(FactionListener toTest)
		{
			if (toTest == null)
			{
				Logger.warn("DefaultObjectFilter.filter: param is null");
				return true;
			}

			Logger.logFormat("filter hashKey = %s,%s", toTest.getHashKey(), toTest.getClass().getName());

			UserInfo ccViewData = null;

			if (toTest instanceof ObjectRef)
			{
				ccViewData = getMainApp().getViewDataPool().getViewData(toTest.getHashKey());
			}
			else if (toTest instanceof UserInfo)
			{
				ccViewData = (UserInfo) toTest;
			}

			if (ccViewData == null)
			{
				Logger.log("ccViewData is null!");
				return true;
			}

			// Validity is checked on the item passed in, not on the view data it resolved to.
			if (toTest.isValid() == true)
			{
				switch (ccViewData.getObjectType())
				{
				case 0:
				{
					if (ccViewData.getIdString() != null)
					{
						// The id string is parsed as an int, so a type-0 id must be numeric.
						int hashKey = Integer.parseInt(ccViewData.getIdString());

						if ( (hashKey == -999) || (hashKey == 1002) || SystemAccountHelper.isSystemAccount(hashKey) )
						{
							return true;
						}
					}

					if (ccViewData instanceof ContactItem)
					{
						return ((ContactItem) ccViewData).isHidden();
					}
				}
					break;

				case 1:
				case 2:
				case 3:
				case 4:
				{
					return false;
				}
				case 5:
				case 7:
				{
					return true;
				}
				case 6:
				case 8:
				case 12:
				case 24:
				{
					return false;
				}
				default:
				{
					Logger.warn("DefaultObjectFilter.filter: unHandle type(" + ccViewData.getObjectType() + ")");
				}
					return true;
				}

				return false;
			}
			else
			{
				Logger.log("un valid");
			}

			return true;
		}
	}

	/**
	 * Implemented per list type in showObjectView, and null for lists that need no adapter
	 * registration.
	 */
	public interface ObjectSelectListener
	{
		public void onObjectSelected(ObjectListAdapter object);

		public void onObjectDeselected(ObjectListAdapter object);
	}
}
