/*
 * A CommunityCreatePostView for forum posts: the constructor passes the forum post title string
 * and isForum is overridden to answer true; create builds one bound to the given activity.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** A forum post: a community post with a title. */
public class ForumCreateNewPostView extends CommunityCreatePostView {
	public ForumCreateNewPostView() {
		super(R.string.community_forum_post_title);
	}

	public static ForumCreateNewPostView create(BaseActivity act) {
		ForumCreateNewPostView view = new ForumCreateNewPostView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected boolean isForum() {
		return true;
	}
}
