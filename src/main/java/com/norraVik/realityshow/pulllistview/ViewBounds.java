package com.norraVik.realityshow.pulllistview;

/** A view's size and place in its parent, as its last layout left them. */
class ViewBounds {
	int width, height, left, top, right, bottom;

	void setWidth(int width) {
		this.width = width;
	}

	void setHeight(int height) {
		this.height = height;
	}

	void setLeft(int left) {
		this.left = left;
	}

	void setTop(int top) {
		this.top = top;
	}

	void setRight(int right) {
		this.right = right;
	}

	void setBottom(int bottom) {
		this.bottom = bottom;
	}
}
