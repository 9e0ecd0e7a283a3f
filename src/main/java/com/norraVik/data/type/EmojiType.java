package com.norraVik.data.type;

/** What an emoji item of the chat input stands for; DEFAULT: an @ of a member. */
public enum EmojiType {
	DEFAULT,
}
