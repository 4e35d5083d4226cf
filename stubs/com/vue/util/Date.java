/* Stand-in for the vendor's com.vue.util.Date: a date whose text is its ISO time stamp. */
package com.vue.util;

import java.text.SimpleDateFormat;

public class Date extends java.util.Date {

	private static final long serialVersionUID = 1L;

	public Date(long time) {
		super(time);
	}

	public static Date now() {
		return new Date(System.currentTimeMillis());
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS").format(this);
	}
}
