package com.ralvivik.pinnedheader;

/** The pinned header of a FloatingHeaderRecyclerView: the section's header floats over the list. */
public class HeaderDecoration extends PinnedHeaderDecoration {
}
